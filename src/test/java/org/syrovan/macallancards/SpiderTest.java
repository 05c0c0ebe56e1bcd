/*
 * Checks Spider: dealing from the menu at the level set in preferences, dealing a stock row and
 * undoing it, sending a finished run to the foundation and scoring the win, a run that stays
 * because its king is face down, and the strict rule against dealing while a column is empty.
 * settings writes the level and strict flag before the activity starts. lastRunToFinish, also used
 * by SettingsAndDialogsTest, saves a nearly finished game through Saves so that the app resumes it
 * on start. layout turns the deck's three spaces into a string so that two states can be compared
 * with equals.
 */
package org.syrovan.macallancards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.syrovan.macallancards.AppHost.*;
import static org.syrovan.macallancards.Saves.card;
import static org.syrovan.macallancards.Saves.cards;
import static org.syrovan.macallancards.Saves.run;

import android.content.Context;
import android.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import org.syrovan.macallancards.cardsclass.CardsColumn;
import org.syrovan.macallancards.cardsclass.Scores;
import org.syrovan.macallancards.cardstypes.CardsPlace;
import org.syrovan.macallancards.cardstypes.GameLevel;
import org.syrovan.macallancards.dialogs.WinnerDialog;
import org.syrovan.macallancards.games.spider.SpiderStandard;
import org.syrovan.macallancards.games.spider.SpiderTwoColors;
import org.syrovan.macallancards.views.CardView;

@RunWith(RobolectricTestRunner.class)
public class SpiderTest {

    static void settings(GameLevel level, boolean strict) {
        Context context = RuntimeEnvironment.getApplication();
        // commit writes at once, so an activity started next sees the level and the strict flag.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString(context.getString(R.string.KeyGameLevelSpider), level.name())
                .putBoolean(context.getString(R.string.KeyStrictModeSpider), strict)
                .commit();
    }

    static String layout(SpiderStandard deck) {
        return AppHost.layout(deck.getGameCardsSpace(), deck.getDrawCardsSpace(), deck.getDoneCardsSpace());
    }

    static CardView top(CardsColumn column) {
        return column.get(column.size() - 1);
    }

    /** Seven runs on the foundation, K..2 in column 0 and the ace in column 1. */
    static void lastRunToFinish(GameLevel level, boolean kingFaceDown) throws Exception {
        // Seven full spade runs, K..A, are 7 × 13 = 91 cards; with the 12 cards of column 0 and
        // the ace that makes 104.
        List<String> done = new ArrayList<>();
        for (int i = 0; i < 7; i++) {
            done.addAll(run("SPADE", 12, 0));
        }
        List<String> kingToTwo = new ArrayList<>();
        // Values 12 down to 1 give king to two, 12 cards; at TWO_COLORS the odd values 11, 9, 7,
        // 5, 3 and 1 (queen, ten, eight, six, four, two) become hearts, so the colours alternate.
        for (int value = 12; value >= 1; value--) {
            String face = level == GameLevel.TWO_COLORS && value % 2 == 1 ? "HEART" : "SPADE";
            // Only the king can be face down, marked with the '*' that Saves writes as face down.
            kingToTwo.add(card(value, face) + (kingFaceDown && value == 12 ? "*" : ""));
        }
        Saves save = new Saves().column("gameCards", kingToTwo).column("gameCards", cards(card(0, "SPADE")));
        // Columns 2 to 9 are left empty, giving ten columns in all.
        for (int column = 2; column < 10; column++) {
            save.column("gameCards", cards());
        }
        // The stock is empty and the save is deal number 31.
        save.column("drawCards", cards()).column("doneCards", done).write(SpiderStandard.GAME_NAME, level, 31);
    }

    @Test
    public void menuDealsAtTheSettingsLevelAndTheStockDealsARowThatUndoTakesBack() {
        settings(GameLevel.STANDARD, false);
        MainActivity activity = start().get();
        // Deal 42 dealt twice must give the same layout.
        numberedDeal(activity, R.id.spidericon, 42);
        SpiderStandard deck = (SpiderStandard) activity.getCardDeck();
        assertFalse(deck instanceof SpiderTwoColors);
        String deal = layout(deck);
        numberedDeal(activity, R.id.spidericon, 42);
        deck = (SpiderStandard) activity.getCardDeck();
        assertEquals(deal, layout(deck));
        // 54 cards in the ten columns and 50 in the stock, 104 in all.
        assertEquals(54, deck.getGameCardsSpace().totalSize());
        assertEquals(50, deck.getDrawCardsSpace().totalSize());

        // One tap on the stock deals one card to each of the ten columns: 50 − 10 = 40, and each
        // new top card shows its face.
        tap(activity, top(deck.getDrawCardsSpace().get(0)));
        assertEquals(40, deck.getDrawCardsSpace().totalSize());
        for (int column = 0; column < 10; column++) {
            assertTrue(top(deck.getGameCardsSpace().get(column)).isShowFront());
        }

        // Undo restores the exact layout, and hint and complete then leave it unchanged.
        click(activity, R.id.undoLayout);
        assertEquals(deal, layout(deck));
        click(activity, R.id.hintLayout);
        click(activity, R.id.completeLayout);
        assertEquals(deal, layout(deck));

        settings(GameLevel.TWO_COLORS, false);
        // With TWO_COLORS set, a fresh start and the spider menu item build SpiderTwoColors.
        activity = start().get();
        menu(activity, R.id.spider);
        assertTrue(activity.getCardDeck() instanceof SpiderTwoColors);
    }

    @Test
    public void aCompleteRunGoesToTheFoundationAndTheWinIsScoredAtItsLevel() throws Exception {
        settings(GameLevel.TWO_COLORS, false);
        lastRunToFinish(GameLevel.TWO_COLORS, false);
        MainActivity activity = start().get();
        SpiderStandard deck = (SpiderStandard) activity.getCardDeck();
        assertTrue(deck instanceof SpiderTwoColors);
        CardView ace = top(deck.getGameCardsSpace().get(1));
        // Dropping the ace on the two in column 0 completes K..A, and the winner dialog is
        // awaited.
        drag(activity, ace, deck.getGameCardsSpace().getLeft(0), top(deck.getGameCardsSpace().get(0)).getY());
        waitUntil(activity, 10000, () -> shown(activity, WinnerDialog.class));
        assertEquals(CardsPlace.DONE_CARDS, ace.getCardsPlace());
        assertTrue(shown(activity, WinnerDialog.class));
        Scores.getAllScores(activity);
        assertEquals(1, Scores.spiderTwoColors.winned);
        // The expected score is INITIAL_SCORE, less 1, plus 100, after the single move that
        // finished the run.
        assertEquals(SpiderStandard.INITIAL_SCORE - 1 + 100, Scores.spiderTwoColors.scorePoints);
        // The win counts only at TWO_COLORS, not at STANDARD.
        assertEquals(0, Scores.spiderStandard.winned);
    }

    @Test
    public void aRunOverAFaceDownKingStaysInItsColumn() throws Exception {
        settings(GameLevel.STANDARD, false);
        lastRunToFinish(GameLevel.STANDARD, true);
        MainActivity activity = start().get();
        SpiderStandard deck = (SpiderStandard) activity.getCardDeck();
        // With the king face down the run does not leave: all 13 cards stay in column 0 and the
        // foundation keeps its 91.
        drag(activity, top(deck.getGameCardsSpace().get(1)), deck.getGameCardsSpace().getLeft(0), top(deck.getGameCardsSpace().get(0)).getY());
        assertEquals(13, deck.getGameCardsSpace().get(0).size());
        assertEquals(91, deck.getDoneCardsSpace().totalSize());
    }

    @Test
    public void strictModeRefusesToDealWhileAColumnIsEmpty() throws Exception {
        settings(GameLevel.STANDARD, true);
        Saves save = new Saves();
        // Columns 0 to 8 each hold one spade, ace to nine, and column 9 is empty.
        for (int column = 0; column < 9; column++) {
            save.column("gameCards", cards(card(column, "SPADE")));
        }
        save.column("gameCards", cards());
        List<String> rest = new ArrayList<>();
        for (int i = 0; i < 8; i++) {
            rest.addAll(run("SPADE", 12, 0));
        }
        // Of the 104 cards in eight runs, 10 go to the stock and 85 to the foundation (from index
        // 19), which with the 9 in the columns makes 104.
        save.column("drawCards", rest.subList(0, 10)).column("doneCards", rest.subList(19, 104)).write(SpiderStandard.GAME_NAME, GameLevel.STANDARD, 5);
        ActivityController<MainActivity> controller = start();
        MainActivity activity = controller.get();
        SpiderStandard deck = (SpiderStandard) activity.getCardDeck();
        // While column 9 is empty, strict mode refuses the deal and the stock keeps its 10 cards.
        tap(activity, top(deck.getDrawCardsSpace().get(0)));
        assertEquals(10, deck.getDrawCardsSpace().totalSize());

        // Ace onto the two in column 1, then the three of column 2 into the empty column 9; the
        // layout that results must survive stopping and resuming.
        drag(activity, top(deck.getGameCardsSpace().get(0)), deck.getGameCardsSpace().getLeft(1), top(deck.getGameCardsSpace().get(1)).getY());
        drag(activity, top(deck.getGameCardsSpace().get(2)), deck.getGameCardsSpace().getLeft(9), deck.getGameCardsSpace().getTop(9));
        String played = layout(deck);
        stopAndResume(controller);
        assertEquals(played, layout((SpiderStandard) activity.getCardDeck()));
    }
}
