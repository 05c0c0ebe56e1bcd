/*
 * Keeps the app's settings in public static fields and moves them to and from the default
 * SharedPreferences. read loads every field using key names from string resources, write stores
 * them all back and commits, and other code reads the fields directly between those calls.
 * Booleans are stored as booleans, enums by name, and the three wait values as strings that are
 * parsed on read. The field initializers are the values in effect until read is first called.
 */
package org.syrovan.macallancards.global;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.syrovan.macallancards.R;
import org.syrovan.macallancards.cardstypes.CardsSet;
import org.syrovan.macallancards.cardstypes.GameLevel;
import org.syrovan.macallancards.utilities.Logger;
import org.syrovan.macallancards.utilities.Utils;

public class GlobalSettings {
    private final static String TAG = GlobalSettings.class.getSimpleName();

    /**
     * These true sound defaults hold only until read runs, because read uses false for every sound
     * key that is absent.
     */
    public static boolean enableSound = true;
    public static boolean enableSoundBelote = true;
    public static boolean enableSoundFreeCells = true;
    public static boolean enableSoundKlondike = true;
    public static boolean enableSoundSpider = true;
    public static GameLevel spiderGameLevel = GameLevel.STANDARD;
    public static boolean spiderStrictMode = false;
    public static boolean quickFinish = false;
    public static boolean interruptBackup = false;
    public static boolean anIsoMorphic = false;
    public static boolean backupBeforeAutoComplete = false;
    /**
     * backupOnError is the only boolean that read also defaults to true when its key is absent.
     */
    public static boolean backupOnError = true;
    /**
     * These three numbers are replaced on read by the parsed resource default and then by the
     * parsed stored string.
     */
    public static int waitAfterUI = 2;
    public static int waitAfterThread = 2;
    public static int activeWait = 5;
    public static CardsSet cardsSet = CardsSet.US_CARDS_FIGURE;

    public static void read(Context context) {
        Logger.debug(TAG, "read");
        SharedPreferences  sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        // Every key name comes from a string resource, so read and write must use the same
        // resource ids for a setting to survive a save and reload.
        GlobalSettings.enableSound = sharedPref.getBoolean(context.getString(R.string.KeyEnableSound), false);
        enableSoundSpider = sharedPref.getBoolean(context.getString(R.string.KeyEnableSoundSpider), false);
        enableSoundFreeCells = sharedPref.getBoolean(context.getString(R.string.KeyEnableSoundFreeCell), false);
        enableSoundKlondike = sharedPref.getBoolean(context.getString(R.string.KeyEnableSoundKlondike), false);
        enableSoundBelote = sharedPref.getBoolean(context.getString(R.string.KeyEnableSoundBelote), false);
        // Stored as the enum name; when the key is absent, STANDARD's name is handed to
        // Utils.gameLevelFromName to map back.
        spiderGameLevel = Utils.gameLevelFromName(sharedPref.getString(context.getString(R.string.KeyGameLevelSpider), GameLevel.STANDARD.name()));
        spiderStrictMode = sharedPref.getBoolean(context.getString(R.string.KeyStrictModeSpider), false);
        quickFinish = sharedPref.getBoolean(context.getString(R.string.KeyQuickFinish), false);
        interruptBackup = sharedPref.getBoolean(context.getString(R.string.KeyInterruptBackup), false);
        anIsoMorphic = sharedPref.getBoolean(context.getString(R.string.KeyAnIsoMorphic), false);
        backupBeforeAutoComplete = sharedPref.getBoolean(context.getString(R.string.KeyBackupBeforeAutoComplete), false);
        backupOnError = sharedPref.getBoolean(context.getString(R.string.KeyBackupOnError), true);
        // Same name-based round trip as the game level, with US_CARDS_FIGURE's name used when the
        // key is absent.
        cardsSet = Utils.cardsSetFromName(sharedPref.getString(context.getString(R.string.KeyGameCardsSet), CardsSet.US_CARDS_FIGURE.name()));

        // Two-step load: the resource default text is parsed first, and that number is then passed
        // as the second argument when the stored text is parsed. When the key is absent, getString
        // returns the resource text itself, so the same value is parsed twice.
        String txt = context.getString(R.string.WaitAfterUIDefault);
        waitAfterUI = Utils.parseInt(txt);
        txt = sharedPref.getString(context.getString(R.string.KeyWaitAfterUI), txt);
        waitAfterUI = Utils.parseInt(txt, waitAfterUI);

        // Same two-step load as waitAfterUI, with its own resource default and key.
        txt = context.getString(R.string.WaitAfterThreadDefault);
        waitAfterThread = Utils.parseInt(txt);
        txt = sharedPref.getString(context.getString(R.string.KeyWaitAfterThread), txt);
        waitAfterThread = Utils.parseInt(txt, waitAfterThread);

        // Same two-step load again, for activeWait.
        txt = context.getString(R.string.ActiveWaitDefault);
        activeWait = Utils.parseInt(txt);
        txt = sharedPref.getString(context.getString(R.string.KeyActiveWait), txt);
        activeWait = Utils.parseInt(txt, activeWait);

        Logger.debug(TAG, context.getString(R.string.KeyEnableSound) + "=" + enableSound);
        Logger.debug(TAG, context.getString(R.string.KeyEnableSoundSpider) + "=" + enableSoundSpider);
        Logger.debug(TAG, context.getString(R.string.KeyEnableSoundFreeCell) + "=" + enableSoundFreeCells);
        Logger.debug(TAG, context.getString(R.string.KeyEnableSoundKlondike) + "=" + enableSoundKlondike);
        Logger.debug(TAG, context.getString(R.string.KeyEnableSoundBelote) + "=" + enableSoundBelote);
        Logger.debug(TAG, context.getString(R.string.KeyGameLevelSpider) + "=" + spiderGameLevel.name());
        Logger.debug(TAG, context.getString(R.string.KeyStrictModeSpider) + "=" + spiderStrictMode);
        Logger.debug(TAG, context.getString(R.string.KeyQuickFinish) + "=" + quickFinish);
        Logger.debug(TAG, context.getString(R.string.KeyInterruptBackup) + "=" + interruptBackup);
        Logger.debug(TAG, context.getString(R.string.KeyAnIsoMorphic) + "=" + anIsoMorphic);
        Logger.debug(TAG, context.getString(R.string.KeyBackupBeforeAutoComplete) + "=" + backupBeforeAutoComplete);
        Logger.debug(TAG, context.getString(R.string.KeyBackupOnError) + "=" + backupOnError);
        Logger.debug(TAG, context.getString(R.string.KeyBackupOnError) + "=" + backupOnError);
        Logger.debug(TAG, context.getString(R.string.KeyWaitAfterUI) + "=" + waitAfterUI);
        Logger.debug(TAG, context.getString(R.string.KeyWaitAfterThread) + "=" + waitAfterThread);
        Logger.debug(TAG, context.getString(R.string.KeyGameCardsSet) + "=" + cardsSet);
    }

    public static void write(Context context) {
        Logger.debug(TAG, "write");
        SharedPreferences  sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        // All puts go into this one editor and are saved together by the commit at the end.
        SharedPreferences.Editor editor = sharedPref.edit();

        editor.putBoolean(context.getString(R.string.KeyEnableSound), GlobalSettings.enableSound);
        editor.putBoolean(context.getString(R.string.KeyEnableSoundSpider), enableSoundSpider);
        editor.putBoolean(context.getString(R.string.KeyEnableSoundFreeCell), enableSoundFreeCells);
        editor.putBoolean(context.getString(R.string.KeyEnableSoundKlondike), enableSoundKlondike);
        editor.putBoolean(context.getString(R.string.KeyEnableSoundBelote), enableSoundBelote);
        // Enums are written by name so that read can map them back with the Utils name lookups.
        editor.putString(context.getString(R.string.KeyGameLevelSpider), spiderGameLevel.name());
        editor.putBoolean(context.getString(R.string.KeyStrictModeSpider), spiderStrictMode);
        editor.putBoolean(context.getString(R.string.KeyQuickFinish), quickFinish);
        editor.putBoolean(context.getString(R.string.KeyInterruptBackup), interruptBackup);
        editor.putBoolean(context.getString(R.string.KeyAnIsoMorphic), anIsoMorphic);
        editor.putBoolean(context.getString(R.string.KeyBackupBeforeAutoComplete), backupBeforeAutoComplete);
        editor.putBoolean(context.getString(R.string.KeyBackupOnError), backupOnError);
        // Wait values are written as strings because read fetches them with getString; writing
        // them as ints would not match that call.
        editor.putString(context.getString(R.string.KeyWaitAfterUI), waitAfterUI +"");
        editor.putString(context.getString(R.string.KeyWaitAfterThread), waitAfterThread +"");
        editor.putString(context.getString(R.string.KeyActiveWait), activeWait +"");

        editor.putString(context.getString(R.string.KeyGameCardsSet), cardsSet.name());

        // commit saves the edits synchronously on the calling thread before write returns.
        editor.commit();
    }
}
