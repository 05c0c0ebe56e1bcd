/*
 * Runs the app's main activity under Robolectric and checks the settings screen, the score,
 * version and stack-trace dialogs, two dialogs that ignore Back, the action row, sound playback
 * and the loss recorded for a saved Spider game. Each test first sets its starting state in shared
 * preferences, either by writing keys directly or through the Saves-based helpers of FreeCellTest
 * and SpiderTest. It then starts the activity through AppHost and drives it with menu, click, drag
 * and dialog helpers. The static helpers find a dialog fragment by its class's simple name and
 * then a view or list row inside it, so that dialog must already be shown under that tag.
 */
package org.syrovan.macallancards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.syrovan.macallancards.AppHost.*;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.media.SoundPool;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.lang.reflect.Field;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import org.syrovan.macallancards.cardsclass.Scores;
import org.syrovan.macallancards.cardstypes.CardsSet;
import org.syrovan.macallancards.cardstypes.GameLevel;
import org.syrovan.macallancards.constantes.RawResources;
import org.syrovan.macallancards.dialogs.ScoreDialog;
import org.syrovan.macallancards.dialogs.StackTraceDialog;
import org.syrovan.macallancards.dialogs.VersionDialog;
import org.syrovan.macallancards.games.freecells.FreeCellsStandard;
import org.syrovan.macallancards.global.GlobalSettings;
import org.syrovan.macallancards.sound.CardSoundPool;
import org.syrovan.macallancards.utilities.ToastUtils;
import org.syrovan.macallancards.utilities.Utils;
import org.syrovan.macallancards.views.CardView;

@RunWith(RobolectricTestRunner.class)
public class SettingsAndDialogsTest {

    /**
     * The fragment is looked up under the dialog class's simple name, so a dialog not added under
     * that tag gives null here and the next line throws.
     */
    static View dialogView(Activity activity, Class<?> dialog, int id) {
        DialogFragment fragment = (DialogFragment) activity.getFragmentManager().findFragmentByTag(dialog.getSimpleName());
        return fragment.getDialog().findViewById(id);
    }

    /** The list's row at this position, scrolled into view as a user does. */
    static View row(Activity activity, Class<?> dialog, int position) {
        RecyclerView rows = (RecyclerView) dialogView(activity, dialog, R.id.recyclerView);
        rows.scrollToPosition(position);
        // Scrolling only requests a layout; running the main looper lays the rows out, so a view
        // holder exists for a position that was off screen.
        ShadowLooper.idleMainLooper();
        return rows.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Reads a TextView's text inside a row; a missing id gives null and the cast or call throws.
     */
    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void settingsEditEveryKeyAndTheAppUsesTheNewValuesOnReturn() {
        MainActivity activity = start().get();
        menu(activity, R.id.settings);
        // The settings item starts SettingsActivity for a result; the intent is kept so the result
        // can be sent back to this same request at the end.
        Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(SettingsActivity.class.getName(), intent.getComponent().getClassName());

        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        // Idling lets the activity build its header list before the click.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // the one header opens its screen in place
        shadowOf(settings.getListView()).performItemClick(0);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The header's screen is taken as the first fragment now held by the manager.
        PreferenceFragment screen = (PreferenceFragment) settings.getFragmentManager().getFragments().get(0);
        assertTrue(screen instanceof SettingsFragment);
        // All eleven on/off keys must be checkboxes; a key missing from the screen gives null and
        // fails instanceof.
        for (int key : new int[]{R.string.KeyEnableSound, R.string.KeyEnableSoundFreeCell, R.string.KeyEnableSoundSpider,
                R.string.KeyEnableSoundKlondike, R.string.KeyEnableSoundBelote, R.string.KeyStrictModeSpider, R.string.KeyQuickFinish,
                R.string.KeyInterruptBackup, R.string.KeyAnIsoMorphic, R.string.KeyBackupBeforeAutoComplete, R.string.KeyBackupOnError}) {
            assertTrue(screen.findPreference(settings.getString(key)) instanceof CheckBoxPreference);
        }
        for (int key : new int[]{R.string.KeyWaitAfterUI, R.string.KeyWaitAfterThread, R.string.KeyActiveWait}) {
            assertTrue(screen.findPreference(settings.getString(key)) instanceof EditTextPreference);
        }
        // Spider's level list must offer exactly the two GameLevel names, in this order.
        ListPreference level = (ListPreference) screen.findPreference(settings.getString(R.string.KeyGameLevelSpider));
        assertEquals(Arrays.asList("STANDARD", "TWO_COLORS"), Arrays.asList(level.getEntryValues()));
        ListPreference cardsSet = (ListPreference) screen.findPreference(settings.getString(R.string.KeyGameCardsSet));
        assertEquals(4, cardsSet.getEntryValues().length);

        // The result is delivered only after these three edits, so the asserts below read what
        // GlobalSettings holds once MainActivity gets the result back.
        cardsSet.setValue(CardsSet.FRENCH_CARDS.name());
        ((CheckBoxPreference) screen.findPreference(settings.getString(R.string.KeyEnableSound))).setChecked(true);
        ((EditTextPreference) screen.findPreference(settings.getString(R.string.KeyActiveWait))).setText("9");
        shadowOf(activity).receiveResult(intent, Activity.RESULT_OK, null);
        assertEquals(CardsSet.FRENCH_CARDS, GlobalSettings.cardsSet);
        assertTrue(GlobalSettings.enableSound);
        // The text "9" comes back as the int 9.
        assertEquals(9, GlobalSettings.activeWait);
        // Set in code, written and read back: 3 goes in and 3 comes out.
        GlobalSettings.activeWait = 3;
        GlobalSettings.write(activity);
        GlobalSettings.read(activity);
        assertEquals(3, GlobalSettings.activeWait);

        // A new FreeCell deal must draw its faces from the French set chosen above, checked on the
        // first card of column 0.
        menu(activity, R.id.freecell);
        CardView card = ((FreeCellsStandard) activity.getCardDeck()).getGameCardsSpace().get(0).get(0);
        assertTrue(RawResources.ALL_CARDS_FRE_FIGURES.contains(card.getCard().getCardResource()));
    }

    @Test
    public void scoresShowFiveRowsResetAGameAndPlayABestDeal() throws Exception {
        // One win for FreeCell STANDARD deal 1234 with no loss, so the row later reads 1
        // (100.00%).
        Scores.saveFreeCellScore(RuntimeEnvironment.getApplication(), 1234, GameLevel.STANDARD, true, 5000, 80, 600);
        // a FreeCell deal left in progress, then Spider played last
        FreeCellTest.sixCardsLeft(false, true);
        SpiderTest.lastRunToFinish(GameLevel.STANDARD, false);
        MainActivity activity = start().get();
        menu(activity, R.id.score);
        // Five game-and-level rows, in the order the games table below gives.
        assertEquals(5, ((RecyclerView) dialogView(activity, ScoreDialog.class, R.id.recyclerView)).getAdapter().getItemCount());
        int[][] games = {{R.string.freecellscore, R.string.standard}, {R.string.spiderscore, R.string.standard},
                {R.string.spiderscore, R.string.twocolors}, {R.string.klondikecore, R.string.standard}, {R.string.belotescore, R.string.standard}};
        for (int position = 0; position < games.length; position++) {
            View row = row(activity, ScoreDialog.class, position);
            assertEquals(activity.getString(games[position][0]), text(row, R.id.scoregamename));
            assertEquals(activity.getString(games[position][1]), text(row, R.id.scoregamelevel));
        }
        View freeCell = row(activity, ScoreDialog.class, 0);
        assertEquals("1 (100.00%)", text(freeCell, R.id.winned));
        // The best-deal button replays the deal saved with the win, number 1234.
        freeCell.findViewById(R.id.bestmovegame).performClick();
        settle(activity);
        assertEquals(1234, activity.getCardDeck().getGameNumber());

        menu(activity, R.id.score);
        // Clicking the game name of row 0 asks to reset that game's scores, and yes confirms.
        row(activity, ScoreDialog.class, 0).findViewById(R.id.scoregamename).performClick();
        yes(activity);
        // The scores live in static fields that getAllScores fills, so they are reloaded before
        // the check.
        Scores.getAllScores(activity);
        assertEquals(0, Scores.freeCellStandard.winned);
    }

    @Test
    public void versionAndStackTraceDialogsShowWhatTheyKeep() throws Exception {
        MainActivity activity = start().get();
        menu(activity, R.id.version);
        // The expected value comes from the package info, the same source Saves.write stores.
        String versionName = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
        assertEquals(versionName, ((TextView) dialogView(activity, VersionDialog.class, R.id.versionnumber)).getText().toString());

        // an error from a worker thread, with no activity at hand
        Thread worker = new Thread(() -> ToastUtils.showLong(RuntimeEnvironment.getApplication(), null, new IllegalStateException("boom")));
        // should it throw, the toast check below fails, and not the whole run
        worker.setUncaughtExceptionHandler((thread, error) -> { });
        worker.start();
        // join makes sure the worker's call has returned before the main looper runs.
        worker.join();
        // Running the main looper carries out whatever the worker posted to it, so that the toast
        // can be read.
        ShadowLooper.idleMainLooper();
        assertTrue(ShadowToast.getTextOfLatestToast().contains("boom"));
        menu(activity, R.id.stacktrace);
        // The list holds as many rows as ToastUtils counts, and row 0 is a plain TextView that
        // contains boom.
        assertEquals(ToastUtils.getCount(), ((RecyclerView) dialogView(activity, StackTraceDialog.class, R.id.recyclerView)).getAdapter().getItemCount());
        assertTrue(((TextView) row(activity, StackTraceDialog.class, 0)).getText().toString().contains("boom"));
    }

    @Test
    public void theBuildingAndWaitDialogsStayWhenBackIsPressed() {
        MainActivity activity = start().get();
        DialogFragment building = activity.showBuilding();
        DialogFragment wait = activity.showWait();
        ShadowLooper.idleMainLooper();
        // Back goes straight to each dialog; both must still be showing afterwards.
        building.getDialog().onBackPressed();
        wait.getDialog().onBackPressed();
        ShadowLooper.idleMainLooper();
        assertTrue(building.getDialog().isShowing());
        assertTrue(wait.getDialog().isShowing());
    }

    @Test
    public void theActionRowChoiceStaysAndBackAsksBeforeSavingAndQuitting() {
        ActivityController<MainActivity> controller = start();
        MainActivity activity = controller.get();
        // The action row starts hidden, and showing it must survive recreation.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.actionsLayout).getVisibility());
        click(activity, R.id.showActionsLayout);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.actionsLayout).getVisibility());
        // recreate hands back a new MainActivity, so the later checks read that activity's views.
        activity = recreate(controller);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.actionsLayout).getVisibility());
        click(activity, R.id.hideActions);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.action1Layout).getVisibility());

        // FreeCell deal number 12.
        numberedDeal(activity, R.id.freecellicon, 12);
        FreeCellsStandard deck = (FreeCellsStandard) activity.getCardDeck();
        // The card at index 6 of column 0 is dragged into the first free cell before Back is
        // pressed.
        drag(activity, deck.getGameCardsSpace().get(0).get(6), deck.getFreeCellsSpace().getLeft(0), deck.getFreeCellsSpace().getTop(0));
        // Back only asks at first; the activity finishes after yes, and FreeCell deal 12 is left
        // as the current game.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        yes(activity);
        assertTrue(activity.isFinishing());
        assertEquals(FreeCellsStandard.GAME_NAME, Utils.getCurrentGame(activity));
        assertEquals(12, Utils.getCurrentGameNumber(activity, FreeCellsStandard.GAME_NAME));
    }

    @Test
    public void withSoundOnAMovePlaysAndARefusedMoveSoundsAFailure() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Both the global sound switch and the FreeCell one are on before the activity starts;
        // commit writes them at once.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean(context.getString(R.string.KeyEnableSound), true)
                .putBoolean(context.getString(R.string.KeyEnableSoundFreeCell), true).commit();
        FreeCellTest.sixCardsLeft(false, true);
        MainActivity activity = start().get();
        // The pool is a private field of the CardSoundPool singleton, reached by reflection so its
        // Robolectric shadow can be driven.
        Field field = CardSoundPool.class.getDeclaredField("soundPool");
        field.setAccessible(true);
        SoundPool pool = (SoundPool) field.get(CardSoundPool.getInstance());
        // Robolectric loads no sound by itself: it is told that they are loaded
        for (int sound : new int[]{R.raw.sound01click, R.raw.sound06failure, R.raw.sound07move}) {
            shadowOf(pool).notifyResourceLoaded(sound, true);
        }
        // Sounds played while starting are forgotten, so the checks below see only the two moves.
        shadowOf(pool).clearPlayed();

        FreeCellsStandard deck = (FreeCellsStandard) activity.getCardDeck();
        CardView queenOfSpades = deck.getGameCardsSpace().get(1).get(1);
        // Dropping the card at index 1 of column 1 onto column 3 is refused: the failure sound
        // plays and the move sound does not.
        drag(activity, queenOfSpades, deck.getGameCardsSpace().getLeft(3), deck.getGameCardsSpace().get(3).get(0).getY());
        assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.sound06failure));
        assertFalse(shadowOf(pool).wasResourcePlayed(R.raw.sound07move));
        // A tap on the card at index 1 of column 0 makes a move, and the move sound plays.
        tap(activity, deck.getGameCardsSpace().get(0).get(1));
        assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.sound07move));
    }

    @Test
    public void choosingADealOfAGameSavedInProgressWhileNoneRunsRecordsItsLoss() throws Exception {
        // Saves.write marks its game as current, so FreeCell, written second, is resumed and the
        // Spider save stays in progress.
        SpiderTest.lastRunToFinish(GameLevel.STANDARD, false);
        FreeCellTest.sixCardsLeft(false, true);
        MainActivity activity = start().get();
        // Completing the six-card FreeCell game ends it; the test waits until no deck is left
        // running.
        click(activity, R.id.completeLayout);
        waitUntil(activity, 10000, () -> activity.getCardDeck() == null);
        assertNull(activity.getCardDeck());

        // Choosing Spider while its save is in progress asks first; after yes, that game counts as
        // one STANDARD loss, and a chooser dialog with its own view is shown.
        menu(activity, R.id.spidericon);
        yes(activity);
        Scores.getAllScores(activity);
        assertEquals(1, Scores.spiderStandard.lost);
        AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(chooser.isShowing());
        assertNotNull(shadowOf(chooser).getView());
    }
}
