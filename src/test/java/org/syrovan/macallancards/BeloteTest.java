/*
 * Drives Belote through the real MainActivity: numbered deals, bidding with the centre buttons,
 * whole deals played out across a stop, and saved mid-deal positions that check follow-suit and
 * over-trump rules. South is the only seat the tests play. The loops poll southToAct and, between
 * polls, let the computer seats act on their own threads through waitFor. trickSix builds a
 * position by splitting the 32 cards among hands, table and trick piles in saved columns, then
 * starts a fresh activity that restores it.
 */
package org.syrovan.macallancards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.syrovan.macallancards.AppHost.*;

import android.content.Context;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import org.syrovan.macallancards.cardsclass.CardsSpace;
import org.syrovan.macallancards.cardsclass.Scores;
import org.syrovan.macallancards.cardstypes.CardsFace;
import org.syrovan.macallancards.cardstypes.CardsPlace;
import org.syrovan.macallancards.cardstypes.GameLevel;
import org.syrovan.macallancards.cardstypes.GamePhase;
import org.syrovan.macallancards.dialogs.WinnerDialog;
import org.syrovan.macallancards.games.belote.BeloteStandard;
import org.syrovan.macallancards.utilities.Utils;
import org.syrovan.macallancards.views.CardView;

@RunWith(RobolectricTestRunner.class)
public class BeloteTest {

    /**
     * Hands come first in seat order South, West, North and East, then the table and the stock, so
     * two equal strings mean the same cards in the same places and faces.
     */
    static String layout(BeloteStandard deck) {
        return AppHost.layout(deck.getSouthCardsSpace(), deck.getWestCardsSpace(), deck.getNorthCardsSpace(),
                deck.getEastCardsSpace(), deck.getGameCardsSpace(), deck.getDrawCardsSpace());
    }

    /**
     * True only while the deck waits on South with its menu enabled, that is, while the computer
     * seats are idle. A null deck, which is how the tests see a finished deal, gives false.
     */
    static boolean southToAct(BeloteStandard deck) {
        return deck != null && CardsPlace.SOUTH_CARDS.equals(deck.getCardPlaceNextPlayer()) && deck.isMenuEnabled();
    }

    /**
     * South plays the first card of its hand that the rules let it play, by drag or by tap: one
     * of the led suit whenever it holds one.
     */
    static void southPlays(MainActivity activity, BeloteStandard deck, boolean byDrag) {
        CardsSpace center = deck.getGameCardsSpace();
        // With an empty table, led is null and holdsLed stays false, so any card South plays
        // passes the final check.
        CardsFace led = center.get(0).size() > 0 ? center.get(0).get(0).getCardsFace() : null;
        boolean holdsLed = false;
        for (int i = 0; i < deck.getSouthCardsSpace().get(0).size(); i++) {
            holdsLed |= deck.getSouthCardsSpace().get(0).get(i).getCardsFace().equals(led);
        }
        int before = deck.getSouthCardsSpace().totalSize();
        CardView card = null;
        // Tries the cards left to right and stops at the first one the game accepts, which it sees
        // because the hand shrinks. A refused card stays in the hand and the next one is tried.
        // For example, with clubs led and a hand of 9♠ and J♣, the spade is refused and the jack
        // is played.
        for (int i = 0; i < deck.getSouthCardsSpace().get(0).size() && deck.getSouthCardsSpace().totalSize() == before; i++) {
            card = deck.getSouthCardsSpace().get(0).get(i);
            if (byDrag) {
                // Dropping a card on column 0 of the table is how a play is made by drag.
                drag(activity, card, center.getLeft(0), center.getTop(0));
            } else {
                tap(activity, card);
            }
        }
        assertEquals(before - 1, deck.getSouthCardsSpace().totalSize());
        // If South held the led suit, the card that left the hand has to be of that suit.
        assertTrue(!holdsLed || card.getCardsFace().equals(led));
    }

    @Test
    public void menuDealsWithTheNextDealerAndItsIconANumberedDealByEast() {
        MainActivity activity = start().get();
        // in deal 3 no computer seat holds enough to take, so the first deal waits for South
        numberedDeal(activity, R.id.beloteicon, 3);
        BeloteStandard deck = (BeloteStandard) activity.getCardDeck();
        // Deal 3 is dealt by East, with five cards in each hand and one card turned face up on the
        // table.
        assertEquals(CardsPlace.EAST_CARDS, deck.getCardPlaceDealer());
        assertEquals(5, deck.getSouthCardsSpace().totalSize());
        assertEquals(5, deck.getWestCardsSpace().totalSize());
        assertEquals(1, deck.getGameCardsSpace().totalSize());
        assertTrue(deck.getGameCardsSpace().get(0).get(0).isShowFront());
        String deal = layout(deck);
        // The same number must give the same cards, so the whole layout string has to match.
        numberedDeal(activity, R.id.beloteicon, 3);
        assertEquals(deal, layout((BeloteStandard) activity.getCardDeck()));

        // the menu deals with the dealer after East
        menu(activity, R.id.belote);
        // An unnumbered deal from the menu passes the deal on to the seat that nextPlayer gives
        // after East.
        assertEquals(deck.nextPlayer(CardsPlace.EAST_CARDS), ((BeloteStandard) activity.getCardDeck()).getCardPlaceDealer());
    }

    @Test
    public void whenAllPassTwiceTheDealEndsAndTheSeatsStillBidAfterAStop() {
        ActivityController<MainActivity> controller = start();
        MainActivity activity = controller.get();
        // in deal 3 no computer seat holds enough to take
        numberedDeal(activity, R.id.beloteicon, 3);
        stopAndResume(controller);
        // Passing on each of South's turns lets the deal end with the deck set to null. The
        // 60-second bound keeps a stuck game from hanging the test, which then fails on
        // assertNull.
        for (long end = System.currentTimeMillis() + 60000; activity.getCardDeck() != null && System.currentTimeMillis() < end; ) {
            BeloteStandard deck = (BeloteStandard) activity.getCardDeck();
            if (southToAct(deck)) {
                click(activity, R.id.centertwo);
            }
            waitFor(activity, 100);
        }
        assertNull(activity.getCardDeck());
        // Ending the deal also clears every card view from the table.
        assertEquals(0, ((android.view.ViewGroup) activity.findViewById(R.id.gameLayout)).getChildCount());
    }

    @Test
    public void aDealIsTakenPlayedAndCountedTo162AcrossAStop() {
        ActivityController<MainActivity> controller = start();
        MainActivity activity = controller.get();
        numberedDeal(activity, R.id.beloteicon, 1);
        BeloteStandard deck = (BeloteStandard) activity.getCardDeck();
        // Taking the turned card in deal 1 starts play and brings each hand to eight cards.
        click(activity, R.id.centerone);
        assertEquals(GamePhase.GAME, deck.getCardGamePhase());
        assertEquals(8, deck.getSouthCardsSpace().totalSize());
        assertEquals(8, deck.getWestCardsSpace().totalSize());

        boolean stopped = false;
        for (long end = System.currentTimeMillis() + 240000; activity.getCardDeck() != null && System.currentTimeMillis() < end; ) {
            if (southToAct(deck) && deck.isSouthPlayEnabled()) {
                // The stop happens once, at trick 4. The deck is fetched again afterwards so that
                // the loop goes on with whatever deck the resumed activity holds.
                if (!stopped && deck.getTrickNumber() == 4) {
                    stopAndResume(controller);
                    deck = (BeloteStandard) activity.getCardDeck();
                    stopped = true;
                }
                // The first trick is played by drag and the later ones by tap, so both input paths
                // are covered.
                southPlays(activity, deck, deck.getTrickNumber() == 1);
            }
            waitFor(activity, 100);
        }
        assertTrue(stopped);
        assertNotNull(activity.getFragmentManager().findFragmentByTag(WinnerDialog.class.getSimpleName()));
        assertEquals(162, deck.getScorePointsUs() + deck.getScorePointsThem());
        // The scores are read back from storage, and the deal has to show up as exactly one win or
        // one loss.
        Scores.getAllScores(activity);
        assertEquals(1, Scores.beloteStandard.winned + Scores.beloteStandard.lost);
    }

    /**
     * Trick 6 of a deal at hearts that South dealt and East took: West led, North and East played
     * these cards on the table, and South, holding these, is to play.
     */
    static MainActivity trickSix(java.util.List<String> table, java.util.List<String> south) throws Exception {
        // Going by the test comments, value v is the rank v+1 with 0 as the ace, so the loops
        // yield ace and seven to king in each suit: 32 cards.
        String[] faces = {"CLUB", "DIAMOND", "HEART", "SPADE"};
        java.util.List<String> rest = new java.util.ArrayList<>();
        for (String face : faces) {
            for (int value : new int[]{0, 6, 7, 8, 9, 10, 11, 12}) {
                rest.add(Saves.card(value, face));
            }
        }
        // Taking out 3 table cards and 3 South cards leaves 26. West, North and East get 2 each,
        // since they have already played to trick six. The 20 cards of five finished tricks go as
        // 12 to South's pile and 8 to West's.
        rest.removeAll(table);
        rest.removeAll(south);
        new Saves().column("gameCards", table).column("southCards", south)
                .column("westCards", rest.subList(0, 2)).column("northCards", rest.subList(2, 4)).column("eastCards", rest.subList(4, 6))
                .column("southTricks", rest.subList(6, 18)).column("westTricks", rest.subList(18, 26))
                .write(BeloteStandard.GAME_NAME, GameLevel.STANDARD, 8);
        Context context = RuntimeEnvironment.getApplication();
        String prefix = Utils.getBackupPrefix(BeloteStandard.GAME_NAME, GameLevel.STANDARD);
        // Phase, dealer, bidder, trump, leader and next seat are stored under the backup prefix,
        // and the trick number under the counters prefix. commit writes them before start() reads
        // them back.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString(prefix + "belotePhase", GamePhase.GAME.name())
                .putString(prefix + "beloteDealer", CardsPlace.SOUTH_CARDS.name())
                .putString(prefix + "beloteBidder", CardsPlace.EAST_CARDS.name())
                .putString(prefix + "beloteColor", CardsFace.HEART.name())
                .putString(prefix + "beloteFirstPlayer", CardsPlace.WEST_CARDS.name())
                .putString(prefix + "beloteNextPlayer", CardsPlace.SOUTH_CARDS.name())
                .putInt(Utils.getCountersPrefix(BeloteStandard.GAME_NAME, GameLevel.STANDARD) + "trickNumber", 6)
                .commit();
        return start().get();
    }

    static CardView held(CardsSpace hand, String name) {
        for (int i = 0; i < hand.get(0).size(); i++) {
            if (hand.get(0).get(i).getCardId().getName().equals(name)) {
                return hand.get(0).get(i);
            }
        }
        // A card not in the hand gives null, and the tap that follows would then fail.
        return null;
    }

    @Test
    public void southMustFollowTheLedSuitAndATrumpWinsTheTrickForItsSide() throws Exception {
        // West led 10♣, North put K♣, East trumped with 7♥
        MainActivity activity = trickSix(Saves.cards(Saves.card(9, "CLUB"), Saves.card(12, "CLUB"), Saves.card(6, "HEART")),
                Saves.cards(Saves.card(11, "CLUB"), Saves.card(7, "HEART"), Saves.card(8, "SPADE")));
        BeloteStandard deck = (BeloteStandard) activity.getCardDeck();
        CardsSpace hand = deck.getSouthCardsSpace();
        // South holds J♣ while clubs are led, so each tap on a heart or a spade must be refused
        // and the hand has to keep all three cards.
        for (int i = 0; i < hand.get(0).size(); i++) {
            if (!hand.get(0).get(i).getCardsFace().equals(CardsFace.CLUB)) {
                tap(activity, hand.get(0).get(i));
            }
        }
        assertEquals(3, hand.totalSize());
        southPlays(activity, deck, false);

        // Waits until the trick has been gathered, East has led trick seven and it is South's turn
        // with one card on the table.
        waitUntil(activity, 30000, () -> southToAct(deck) && deck.getGameCardsSpace().totalSize() == 1);
        assertEquals(CardsPlace.EAST_CARDS, deck.getCardPlaceFirstPlayer());
        // West's pile grows from 8 to 12 cards: the trick went to East's side. Only their score
        // moves, and South's side stays at zero.
        assertEquals(12, deck.getWestTricksSpace().totalSize());
        assertEquals(17, deck.getScorePointsThem());
        assertEquals(0, deck.getScorePointsUs());
        assertEquals(7, deck.getTrickNumber());
    }

    @Test
    public void southWithoutTheLedSuitMustTrumpOverAnOpponentsTrump() throws Exception {
        // West led 10♣, North put K♣, East trumped with Q♥; South holds 8♥, A♥ and 9♠
        MainActivity activity = trickSix(Saves.cards(Saves.card(9, "CLUB"), Saves.card(12, "CLUB"), Saves.card(11, "HEART")),
                Saves.cards(Saves.card(7, "HEART"), Saves.card(0, "HEART"), Saves.card(8, "SPADE")));
        CardsSpace hand = ((BeloteStandard) activity.getCardDeck()).getSouthCardsSpace();
        // 8♥ does not beat East's Q♥ and 9♠ is not a trump, so both are refused. A♥ beats the
        // queen and is accepted, which leaves two cards.
        tap(activity, held(hand, Saves.card(7, "HEART")));
        tap(activity, held(hand, Saves.card(8, "SPADE")));
        assertEquals(3, hand.totalSize());
        tap(activity, held(hand, Saves.card(0, "HEART")));
        assertEquals(2, hand.totalSize());
    }
}
