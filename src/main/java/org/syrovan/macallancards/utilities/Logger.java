/*
 * Forwards warn, info and error messages, with or without a Throwable, to Android's Log at the
 * matching level, and swallows any CardsCatchableException raised by that call so logging does not
 * disturb the caller. The trace and debug overloads have empty bodies, so they write nothing. The
 * debugCard, debugDeck1 to debugDeck5, debugSound and debugView helpers each check one private
 * static flag and forward to debug only when it is set. The flags have no setter here, so which
 * categories are enabled is fixed by their initial values.
 */
package org.syrovan.macallancards.utilities;

import android.util.Log;

import org.syrovan.macallancards.exceptions.runtime.CardsCatchableException;

@SuppressWarnings({"SameParameterValue", "unused"})
public class Logger {
    // Off, so debugCard never forwards; the flags below are all on, so their helpers always reach
    // debug.
    private static boolean DEBUG_CARDS = false;

    private static boolean DEBUG_DECK1 = true;
    private static boolean DEBUG_DECK2 = true;
    private static boolean DEBUG_DECK3 = true;
    private static boolean DEBUG_DECK4 = true;
    private static boolean DEBUG_DECK5 = true;

    private static boolean DEBUG_SOUND = true;
    private static boolean DEBUG_VIEW = true;

    public static void trace(String tag, String message) {
    }

    public static void trace(String tag, String message, Throwable error) {
    }

    public static void debug(String tag, String message) {
    }

    public static void debug(String tag, String message, Throwable error) {
    }

    // Only CardsCatchableException is caught around each Log call; any other exception from Log
    // reaches the caller, and the same holds for every info and error overload.
    public static void warn(String tag, String message) {
        try {
            Log.w(tag, message);
        } catch (CardsCatchableException e) {
        }
    }

    public static void warn(String tag, String message, Throwable error) {
        try {
            Log.w(tag, message, error);
        } catch (CardsCatchableException e) {
        }
    }

    public static void info(String tag, String message) {
        try {
            Log.i(tag, message);
        } catch (CardsCatchableException e) {
        }
    }

    public static void info(String tag, String message, Throwable error) {
        try {
            Log.i(tag, message, error);
        } catch (CardsCatchableException e) {
        }
    }

    public static void error(String tag, String message) {
        try {
            Log.e(tag, message);
        } catch (CardsCatchableException e) {
        }
    }

    public static void error(String tag, String message, Throwable error) {
        try {
            Log.e(tag, message, error);
        } catch (CardsCatchableException e) {
        }
    }

    // Each gated helper reads its flag on every call, so changing a flag's initializer is enough
    // to switch that category on or off.
    public static void debugCard(String tag, String message) {
        if (DEBUG_CARDS) {
            Logger.debug(tag, message);
        }
    }

    public static void debugDeck1(String tag, String message) {
        if (DEBUG_DECK1) {
            Logger.debug(tag, message);
        }
    }

    public static void debugDeck2(String tag, String message) {
        if (DEBUG_DECK2) {
            Logger.debug(tag, message);
        }
    }

    public static void debugDeck3(String tag, String message) {
        if (DEBUG_DECK3) {
            Logger.debug(tag, message);
        }
    }

    public static void debugDeck4(String tag, String message) {
        if (DEBUG_DECK4) {
            Logger.debug(tag, message);
        }
    }

    public static void debugDeck5(String tag, String message) {
        if (DEBUG_DECK5) {
            Logger.debug(tag, message);
        }
    }

    public static void debugSound(String tag, String message) {
        if (DEBUG_SOUND) {
            Logger.debug(tag, message);
        }
    }

    public static void debugView(String tag, String message) {
        if (DEBUG_VIEW) {
            Logger.debug(tag, message);
        }
    }
}
