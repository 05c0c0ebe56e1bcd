/*
 * Keeps a shared, bounded history of recent exceptions, newest first, readable by index as
 * formatted stack traces, and shows either text or an exception's stack trace as a long Toast.
 * Each showLong overload that takes an Exception records it before checking whether there is
 * anything to show it on, so exceptions are kept even with no Activity or Context. Display goes
 * through showInUI and a UIRunnableNoWait for an Activity, or through a main-looper Handler for
 * any other Context. Reads and writes of the history are synchronized on the singleton.
 */
package org.syrovan.macallancards.utilities;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import java.util.LinkedList;

import org.syrovan.macallancards.exceptions.runtime.CardsCatchableException;
import org.syrovan.macallancards.games.IDeck0Base;
import org.syrovan.macallancards.runonui.UIRunnableNoWait;

public class ToastUtils {
    private static final String TAG = ToastUtils.class.getSimpleName();

    /**
     * Monitor only for creating the singleton; the history methods synchronize on the instance
     * instead.
     */
    private static String toastUtilsLock = ToastUtils.class.getSimpleName() + "Lock";

    private static ToastUtils instance;

    private static int MAX_EXCEPTION = 10;

    private LinkedList<Exception> exceptionList = new LinkedList<>();

    private ToastUtils() {
    }

    public static ToastUtils getInstance() {
        synchronized (toastUtilsLock) {
            if (instance == null) {
                instance = new ToastUtils();
            }

            return instance;
        }
    }

    public static int getCount() {
        return getInstance().getCountPrivate();
    }

    private synchronized int getCountPrivate() {
        int iCount = 0;

        try {
            iCount = exceptionList.size();
        } catch (CardsCatchableException e) {
            Logger.error(TAG, "Exception", e);
        }

        return iCount;
    }

    public static String getItem(int i) {
        return getInstance().getItemPrivate(i);
    }

    /**
     * Index 0 is the most recent exception; an index outside the list yields an empty string
     * instead of throwing.
     */
    private synchronized String getItemPrivate(int i) {
        String sItem = "";

        try {
            if (i < 0 || i >= exceptionList.size()) {
                return sItem;
            }

            Exception exception = exceptionList.get(i);

            sItem = getStackTrace(exception);
        } catch (CardsCatchableException e) {
            Logger.error(TAG, "Exception", e);
        }

        return sItem;
    }

    public static void addException(Exception e) {
        getInstance().addExceptionPrivate(e);
    }

    /**
     * Trims before pushing, so the list peaks at MAX_EXCEPTION + 1 entries: with 10 stored nothing
     * is removed and the push makes 11; with 11 stored one is removed and the push brings it back
     * to 11.
     */
    private synchronized void addExceptionPrivate(Exception e) {
        try {
            // Newest exceptions are at the head; drop the oldest from the tail
            while (exceptionList.size() > MAX_EXCEPTION) {
                exceptionList.removeLast();
            }

            exceptionList.push(e);
        } catch (CardsCatchableException error) {
            Logger.error(TAG, "Exception", error);
        }
    }

    /**
     * The Toast is made inside the runnable's process method, using the activity's application
     * context rather than the activity itself.
     */
    private static void showInUI(final Activity activity, IDeck0Base gamePath, final String text, final int duration) {
        UIRunnableNoWait guiRunnable = new UIRunnableNoWait(activity, gamePath, TAG + ".showInUI") {
            @Override
            public void process(Activity activity) {
                Toast.makeText(activity.getApplicationContext(), text, duration).show();
            }
        };

        try {
            guiRunnable.runnableOnUi(activity, gamePath);
        } catch (CardsCatchableException e) {
            Logger.error(TAG, "showInUI", e);
        }
    }

    /**
     * Does nothing when activity or text is null, and unlike the Exception overloads it records
     * nothing in the history.
     */
    public static void showLong(Activity activity, IDeck0Base gamePath, String text) {
        if (activity == null || text == null) {
            return;
        }

        try {
            showInUI(activity, gamePath, text, Toast.LENGTH_LONG);
        } catch (CardsCatchableException e) {
            Logger.error(TAG, "Exception", e);
        }
    }

    /**
     * Builds one line of "Exception : " plus the message, then one "class.method:line" line per
     * stack frame, each ended by CR LF; a null message prints as "null", and a null exception
     * gives an empty string.
     */
    public static String getStackTrace(Exception e) {
        String text = "";

        if (e == null) {
            return text;
        }

        try {
            text += "Exception : " + e.getMessage() + "\r\n";

            StackTraceElement[] stackTraceElements = e.getStackTrace();

            for (StackTraceElement stackTraceElement : stackTraceElements) {
                text += stackTraceElement.getClassName() + "." + stackTraceElement.getMethodName() + ":" + stackTraceElement.getLineNumber() + "\r\n";
            }
        } catch (CardsCatchableException error) {
            Logger.error(TAG, "Exception", error);
        }

        return text;
    }


    /**
     * A null exception is neither recorded nor shown; a null activity still lets a non-null
     * exception be recorded.
     */
    public static void showLong(Activity activity, IDeck0Base gamePath, Exception e) {
        if (e != null) {
            addException(e);
        }

        if (activity == null || e == null) {
            return;
        }

        try {
            String text = getStackTrace(e);

            showInUI(activity, gamePath, text, Toast.LENGTH_LONG);
        } catch (CardsCatchableException error) {
            Logger.error(TAG, "Exception", error);
        }
    }

    public static void showLong(final Context context, IDeck0Base gamePath, Exception e) {
        if (e != null) {
            addException(e);
        }

        if (context == null || e == null) {
            return;
        }

        try {
            final String text = getStackTrace(e);

            // Only an Activity is routed through the UI runnable. Any other context has the Toast
            // made on the main looper, since the calling thread may have none.
            if (context instanceof Activity) {
                showInUI((Activity) context, gamePath, text, Toast.LENGTH_LONG);
            } else {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // Here the given context itself is passed to makeText, whereas showInUI
                        // uses the activity's application context.
                        Toast.makeText(context, text, Toast.LENGTH_LONG).show();
                    }
                });
            }
        } catch (CardsCatchableException error) {
            Logger.error(TAG, "Exception", error);
        }
    }
}
