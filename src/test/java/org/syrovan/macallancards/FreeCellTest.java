/*
 * Exercises FreeCell through MainActivity: dealing from the menu or by number, replaying a deal,
 * moving cards by drag and tap, undo and hint, automatic completion, the quick-finish setting, and
 * getting a game back after stop and recreate. Positions are built by writing saved columns with
 * Saves before start(), so the activity opens on them as it would on a resumed game. Checks
 * compare card places or a layout string that covers every table column, free cell and foundation.
 */
package org.syrovan.macallancards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.syrovan.macallancards.AppHost.*;
import static org.syrovan.macallancards.Saves.card;
import static org.syrovan.macallancards.Saves.cards;
import static org.syrovan.macallancards.Saves.run;

import android.app.DialogFragment;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import org.syrovan.macallancards.cardsclass.CardsSpace;
import org.syrovan.macallancards.cardsclass.Scores;
import org.syrovan.macallancards.cardstypes.CardState;
import org.syrovan.macallancards.cardstypes.CardsPlace;
import org.syrovan.macallancards.cardstypes.GameLevel;
import org.syrovan.macallancards.dialogs.WinnerDialog;
import org.syrovan.macallancards.games.freecells.FreeCellsStandard;
import org.syrovan.macallancards.utilities.Utils;
import org.syrovan.macallancards.views.CardView;

@RunWith(RobolectricTestRunner.class)
public class FreeCellTest {

    static String layout(FreeCellsStandard deck) {
        // Table, free cells, then foundations: any move changes the string.
        return AppHost.layout(deck.getGameCardsSpace(), deck.getFreeCellsSpace(), deck.getDoneCardsSpace());
    }

    static CardView top(CardsSpace space, int column) {
        // The last card of a column is the one on top; an empty column would make the index -1 and
        // throw.
        return space.get(column).get(space.get(column).size() - 1);
    }

    /** All but six cards stand on the foundations: K♣ Q♥ | K♦ Q♠ | K♥ | K♠ remain. */
    static void sixCardsLeft(boolean quickFinish, boolean descending) throws Exception {
        // With descending true, column 0 holds K♣ with Q♥ on it, a proper alternating run; with
        // false the order is reversed. The foundations run from ace to queen for clubs and
        // diamonds and from ace to jack for hearts and spades. The 77 written here comes back as
        // the recorded game score in completeWinsAndTheScoreIsRecorded.
        new Saves()
                .column("gameCards", descending ? cards(card(12, "CLUB"), card(11, "HEART")) : cards(card(11, "HEART"), card(12, "CLUB")))
                .column("gameCards", cards(card(12, "DIAMOND"), card(11, "SPADE")))
                .column("gameCards", cards(card(12, "HEART")))
                .column("gameCards", cards(card(12, "SPADE")))
                .column("doneCards", run("CLUB", 0, 11))
                .column("doneCards", run("DIAMOND", 0, 11))
                .column("doneCards", run("HEART", 0, 10))
                .column("doneCards", run("SPADE", 0, 10))
                .write(FreeCellsStandard.GAME_NAME, GameLevel.STANDARD, 77);
        // commit makes sure the setting is stored before the activity that reads it is started.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean(RuntimeEnvironment.getApplication().getString(R.string.KeyQuickFinish), quickFinish).commit();
    }

    static Button winnerButton(MainActivity activity) {
        DialogFragment winner = (DialogFragment) activity.getFragmentManager().findFragmentByTag(WinnerDialog.class.getSimpleName());
        // Null when no winner dialog is showing, which is what
        // quickFinishEndsOnlyAGameWhoseColumnsDescend tests for.
        return winner == null ? null : (Button) winner.getDialog().findViewById(R.id.youwin);
    }

    @Test
    public void menuDealsNewAndNumberedGamesAndReplaysThem() {
        MainActivity activity = start().get();
        menu(activity, R.id.freecell);
        FreeCellsStandard deck = (FreeCellsStandard) activity.getCardDeck();
        assertEquals(52, deck.getGameCardsSpace().totalSize());
        String number = "#" + deck.getGameNumber();
        // the title timer writes the number
        waitUntil(activity, 5000, () -> activity.getActionBar().getTitle().toString().contains(number));
        assertTrue(activity.getActionBar().getTitle().toString().contains(number));

        numberedDeal(activity, R.id.freecellicon, 42);
        deck = (FreeCellsStandard) activity.getCardDeck();
        assertEquals(42, deck.getGameNumber());
        String deal = layout(deck);
        numberedDeal(activity, R.id.freecellicon, 42);
        assertEquals(deal, layout((FreeCellsStandard) activity.getCardDeck()));

        // Touches the deal before replay so that the replay, once confirmed with yes, has to bring
        // back deal 42 exactly.
        tap(activity, top(((FreeCellsStandard) activity.getCardDeck()).getGameCardsSpace(), 3));
        click(activity, R.id.replayGameLayout);
        yes(activity);
        deck = (FreeCellsStandard) activity.getCardDeck();
        assertEquals(42, deck.getGameNumber());
        assertEquals(deal, layout(deck));

        click(activity, R.id.newGameLayout);
        // A new game gets a number other than 42.
        assertNotEquals(42, activity.getCardDeck().getGameNumber());
    }

    @Test
    public void cardsMoveByTapAndDragAndUndoAndHintWork() throws Exception {
        sixCardsLeft(false, true);
        MainActivity activity = start().get();
        FreeCellsStandard deck = (FreeCellsStandard) activity.getCardDeck();
        // Column 1 holds K♦ under Q♠, so its top card is the queen of spades.
        CardView queenOfSpades = top(deck.getGameCardsSpace(), 1);
        float x = queenOfSpades.getX();
        float y = queenOfSpades.getY();

        // onto the king of the same colour: refused, back in place
        drag(activity, queenOfSpades, deck.getGameCardsSpace().getLeft(3), top(deck.getGameCardsSpace(), 3).getY());
        assertEquals(1, queenOfSpades.getColumn());
        assertEquals(x, queenOfSpades.getX(), 1f);
        assertEquals(y, queenOfSpades.getY(), 1f);

        // K♥ in column 2 accepts the black queen.
        drag(activity, queenOfSpades, deck.getGameCardsSpace().getLeft(2), top(deck.getGameCardsSpace(), 2).getY());
        assertEquals(queenOfSpades, top(deck.getGameCardsSpace(), 2));

        drag(activity, queenOfSpades, deck.getFreeCellsSpace().getLeft(1), deck.getFreeCellsSpace().getTop(1));
        assertEquals(CardsPlace.FREE_CELLS, queenOfSpades.getCardsPlace());

        CardView queenOfHearts = top(deck.getGameCardsSpace(), 0);
        // J♥ already tops its foundation, so a tap sends Q♥ there. That is the third move after
        // the two drags.
        tap(activity, queenOfHearts);
        assertEquals(CardsPlace.DONE_CARDS, queenOfHearts.getCardsPlace());
        assertEquals(3, deck.getNumberOfMove());

        click(activity, R.id.undoLayout);
        assertEquals(CardsPlace.GAME_CARDS, queenOfHearts.getCardsPlace());
        assertEquals(0, queenOfHearts.getColumn());

        // A hint fills the hint list but moves no card.
        click(activity, R.id.hintLayout);
        assertFalse(deck.getHintsList().isEmpty());
        assertEquals(CardsPlace.GAME_CARDS, queenOfHearts.getCardsPlace());

        // a card hidden while its hint shows stays hidden once the hint's time is over
        queenOfHearts.draw(CardState.CARD_HINT_1, true);
        queenOfHearts.draw(CardState.CARD_HIDDEN, false);
        waitFor(activity, 1500);
        assertEquals(View.INVISIBLE, queenOfHearts.getVisibility());
    }

    @Test
    public void aCardNameGivesItsValueAndAnUnknownOneMinusOne() {
        assertEquals(9, Utils.nameToValue(card(9, "CLUB")));
        // A name that is not one of the app's card names gives -1.
        assertEquals(-1, Utils.nameToValue("2 OF CLUB"));
    }

    @Test
    public void completeWinsAndTheScoreIsRecorded() throws Exception {
        sixCardsLeft(false, true);
        MainActivity activity = start().get();
        // Complete plays every card out, so the deck becomes null and the winner dialog shows the
        // youwin text.
        click(activity, R.id.completeLayout);
        waitUntil(activity, 10000, () -> shown(activity, WinnerDialog.class));
        assertNull(activity.getCardDeck());
        assertEquals(activity.getString(R.string.youwin), winnerButton(activity).getText().toString());
        Scores.getAllScores(activity);
        assertEquals(1, Scores.freeCellStandard.winned);
        // The 77 stored with the save comes back as the recorded game score.
        assertEquals(77, Scores.freeCellStandard.scorePointsGame);
    }

    @Test
    public void quickFinishEndsOnlyAGameWhoseColumnsDescend() throws Exception {
        // With Q♥ under K♣ the columns do not descend, so quick finish must leave the game open
        // with no winner dialog.
        sixCardsLeft(true, false);
        MainActivity activity = start().get();
        assertNotNull(activity.getCardDeck());
        assertNull(winnerButton(activity));

        // The same position with descending columns must end by itself in a win after start.
        sixCardsLeft(true, true);
        MainActivity second = start().get();
        waitUntil(second, 10000, () -> shown(second, WinnerDialog.class));
        assertNotNull(winnerButton(second));
    }

    @Test
    public void aGameInProgressComesBackAfterStopAndRecreate() {
        ActivityController<MainActivity> controller = start();
        MainActivity activity = controller.get();
        numberedDeal(activity, R.id.freecellicon, 7);
        FreeCellsStandard deck = (FreeCellsStandard) activity.getCardDeck();
        // Moving column 1's top card into free cell 0 gives a layout that differs from the fresh
        // deal.
        drag(activity, top(deck.getGameCardsSpace(), 1), deck.getFreeCellsSpace().getLeft(0), deck.getFreeCellsSpace().getTop(0));
        String played = layout(deck);

        stopAndResume(controller);
        assertEquals(played, layout((FreeCellsStandard) activity.getCardDeck()));

        // recreate yields a new activity, so the deck is read from it, and the deal number has to
        // survive as well.
        activity = recreate(controller);
        assertEquals(played, layout((FreeCellsStandard) activity.getCardDeck()));
        assertEquals(7, activity.getCardDeck().getGameNumber());
    }
}
