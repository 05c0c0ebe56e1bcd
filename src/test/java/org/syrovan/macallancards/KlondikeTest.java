/*
 * Checks Klondike through MainActivity: the seven-column deal, numbered deals, moves between
 * table, stock, seen pile and foundations with their score changes, undo, hint and completion, and
 * keeping the stock and seen pile across stop and recreate. sevenCardsLeft writes an almost
 * finished game with Saves. A '*' after a card name there marks it face down, as AppHost.layout
 * does.
 */
package org.syrovan.macallancards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.syrovan.macallancards.AppHost.*;
import static org.syrovan.macallancards.Saves.card;
import static org.syrovan.macallancards.Saves.cards;
import static org.syrovan.macallancards.Saves.run;

import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import org.syrovan.macallancards.cardsclass.CardsColumn;
import org.syrovan.macallancards.cardsclass.CardsSpace;
import org.syrovan.macallancards.cardsclass.Scores;
import org.syrovan.macallancards.cardstypes.CardsPlace;
import org.syrovan.macallancards.cardstypes.GameLevel;
import org.syrovan.macallancards.dialogs.WinnerDialog;
import org.syrovan.macallancards.games.klondike.KlondikeStandard;
import org.syrovan.macallancards.views.CardView;

@RunWith(RobolectricTestRunner.class)
public class KlondikeTest {

    static String layout(KlondikeStandard deck) {
        // Table, stock, seen pile, then foundations, so a draw from the stock changes the string.
        return AppHost.layout(deck.getGameCardsSpace(), deck.getDrawCardsSpace(), deck.getSeenCardsSpace(), deck.getDoneCardsSpace());
    }

    static CardView top(CardsColumn column) {
        return column.get(column.size() - 1);
    }

    /** The empty stock's slot: the one view of the table that answers a click. */
    static View stockSlot(MainActivity activity) {
        ViewGroup table = activity.findViewById(R.id.gameLayout);
        for (int i = 0; i < table.getChildCount(); i++) {
            // The first child with a click listener is taken, so this holds only while the stock
            // slot is the only such view.
            if (table.getChildAt(i).hasOnClickListeners()) {
                return table.getChildAt(i);
            }
        }
        return null;
    }

    /** Seven cards are left: K♣ | K♦ | K♥ | Q♣ face down under K♠, Q♥ seen, Q♠ in the stock. */
    static void sevenCardsLeft() throws Exception {
        // Foundations reach jack for clubs, hearts and spades and queen for diamonds. The 64
        // written here comes back as the recorded score after the win.
        new Saves()
                .column("gameCards", cards(card(12, "CLUB")))
                .column("gameCards", cards(card(12, "DIAMOND")))
                .column("gameCards", cards(card(12, "HEART")))
                .column("gameCards", cards(card(11, "CLUB") + "*", card(12, "SPADE")))
                .column("gameCards", cards())
                .column("gameCards", cards())
                .column("gameCards", cards())
                .column("doneCards", run("CLUB", 0, 10))
                .column("doneCards", run("DIAMOND", 0, 11))
                .column("doneCards", run("HEART", 0, 10))
                .column("doneCards", run("SPADE", 0, 10))
                .column("drawCards", cards(card(11, "SPADE") + "*"))
                .column("seenCards", cards(card(11, "HEART")))
                .write(KlondikeStandard.GAME_NAME, GameLevel.STANDARD, 64);
    }

    @Test
    public void menuDealsSevenColumnsAndItsIconANumberedDeal() {
        MainActivity activity = start().get();
        menu(activity, R.id.klondike);
        KlondikeStandard deck = (KlondikeStandard) activity.getCardDeck();
        for (int column = 0; column < 7; column++) {
            CardsColumn cards = deck.getGameCardsSpace().get(column);
            // Column c holds c+1 cards with only the last one face up: column 3 holds four cards,
            // three of them face down. The stock keeps the other 52 - 28 = 24.
            assertEquals(column + 1, cards.size());
            for (int row = 0; row < cards.size(); row++) {
                assertEquals(row == column, cards.get(row).isShowFront());
            }
        }
        assertEquals(24, deck.getDrawCardsSpace().totalSize());

        numberedDeal(activity, R.id.klondikeicon, 42);
        String deal = layout((KlondikeStandard) activity.getCardDeck());
        numberedDeal(activity, R.id.klondikeicon, 42);
        assertEquals(deal, layout((KlondikeStandard) activity.getCardDeck()));
    }

    @Test
    public void movesTheStockAndTheScoreFollowTheRulesUntilTheWin() throws Exception {
        sevenCardsLeft();
        MainActivity activity = start().get();
        KlondikeStandard deck = (KlondikeStandard) activity.getCardDeck();
        CardsSpace game = deck.getGameCardsSpace();
        CardView kingOfSpades = top(game.get(3));
        // Moving K♠ to the empty column 4 uncovers Q♣, which has to turn face up, and the score
        // becomes 499.
        drag(activity, kingOfSpades, game.getLeft(4), game.getTop(4));
        assertEquals(4, kingOfSpades.getColumn());
        assertTrue(top(game.get(3)).isShowFront());
        assertEquals(499, deck.getScorePoints());

        CardView queenOfHearts = top(deck.getSeenCardsSpace().get(0));
        // J♥ is on its foundation, so a tap sends Q♥ there for 10 points. A second tap brings it
        // back to the table and takes the 10 points off again.
        tap(activity, queenOfHearts);
        assertEquals(CardsPlace.DONE_CARDS, queenOfHearts.getCardsPlace());
        assertEquals(509, deck.getScorePoints());
        tap(activity, queenOfHearts);
        assertEquals(CardsPlace.GAME_CARDS, queenOfHearts.getCardsPlace());
        assertEquals(499, deck.getScorePoints());

        CardView queenOfSpades = top(deck.getDrawCardsSpace().get(0));
        // A tap on the stock turns Q♠ face up onto the seen pile. A click on the empty stock slot
        // then turns it back face down into the stock.
        tap(activity, queenOfSpades);
        assertEquals(CardsPlace.SEEN_CARDS, queenOfSpades.getCardsPlace());
        assertTrue(queenOfSpades.isShowFront());
        stockSlot(activity).performClick();
        settle(activity);
        assertEquals(CardsPlace.DRAW_CARDS, queenOfSpades.getCardsPlace());
        assertFalse(queenOfSpades.isShowFront());
        // Draws Q♠ again so that undo has a move to reverse, which puts the card back in the
        // stock.
        tap(activity, queenOfSpades);
        click(activity, R.id.undoLayout);
        assertEquals(CardsPlace.DRAW_CARDS, queenOfSpades.getCardsPlace());
        tap(activity, queenOfSpades);
        click(activity, R.id.hintLayout);
        assertFalse(deck.getHintsList().isEmpty());

        click(activity, R.id.completeLayout);
        waitUntil(activity, 10000, () -> shown(activity, WinnerDialog.class));
        assertTrue(shown(activity, WinnerDialog.class));
        Scores.getAllScores(activity);
        assertEquals(1, Scores.klondikeStandard.winned);
        assertEquals(64, Scores.klondikeStandard.scorePointsGame);
    }

    @Test
    public void theStockAndTheSeenPileComeBackAfterStopAndRecreate() throws Exception {
        ActivityController<MainActivity> controller = start();
        MainActivity activity = controller.get();
        numberedDeal(activity, R.id.klondikeicon, 9);
        KlondikeStandard deck = (KlondikeStandard) activity.getCardDeck();
        // Two draws from the stock leave two cards on the seen pile. The layout covers both piles,
        // so equal strings after stop and recreate mean both came back with the same order and
        // faces.
        tap(activity, top(deck.getDrawCardsSpace().get(0)));
        tap(activity, top(deck.getDrawCardsSpace().get(0)));
        String played = layout(deck);
        assertEquals(2, deck.getSeenCardsSpace().totalSize());

        stopAndResume(controller);
        assertEquals(played, layout((KlondikeStandard) activity.getCardDeck()));
        activity = recreate(controller);
        assertEquals(played, layout((KlondikeStandard) activity.getCardDeck()));
    }
}
