/*
 * Runnable that dispatches itself to the UI thread without making the caller wait for it.
 * runnableOnUi resets the flags, registers itself and hands itself to
 * RunOnUtils.runnableOnUiNoWait; run() then calls process and in its finally notifies, marks
 * itself finished and unregisters.
 */
package org.syrovan.macallancards.runonui;

import android.app.Activity;

import org.syrovan.macallancards.exceptions.runtime.CardsCatchableException;
import org.syrovan.macallancards.exceptions.runtime.CardsFatalException;
import org.syrovan.macallancards.games.IDeck0Base;
import org.syrovan.macallancards.utilities.Logger;
import org.syrovan.macallancards.utilities.ToastUtils;

// ====================================================
// Usage:
//    UIRunnableNoWait uiRunnerNoWait = new UIRunnableNoWait() {
//      @Override
//      public void process(Activity activity) {
//      }
//    };
// ====================================================
public abstract class UIRunnableNoWait extends UIRunnableBase {
    private static final String TAG = UIRunnableNoWait.class.getSimpleName();

    // ====================================================
    // Constructors
    // ====================================================
    public UIRunnableNoWait() {
        super();
        // For an instance built this way toString gives "UIRunnableNoWait-UIRunnableNoWait".
        runnableName = TAG;
    }

    public UIRunnableNoWait(final Activity activity, final IDeck0Base deck0Base, final String runnableName) {
        super(activity, deck0Base, runnableName);
    }

    @Override
    public String toString() {
        return TAG + "-" + runnableName;
    }

    // ====================================================
    // Run the Runnable
    // ====================================================
    @Override
    public void run() {
        setStarted(true);
            try {
                process(activity);
            } catch (final IllegalStateException e) {
                // An IllegalStateException from process is only logged; the runnable still ends as
                // finished.
                Logger.error(TAG, "Exception : ", e);
            } catch (final CardsFatalException e) {
                Logger.error(TAG, "Exception : ", e);
                // Rethrown after the finally has run, on whichever thread executed run().
                throw e;
            } catch (final CardsCatchableException e) {
                Logger.error(TAG, "Exception : ", e);
                if (activity != null) {
                    // Recoverable errors reach the user as a long toast, but only when there is an
                    // activity to show it on.
                    ToastUtils.showLong(activity, deck0Base, e);
                }
            } finally {
                // A no-wait dispatch never waits, so this notify normally finds no waiter, yet it
                // still takes the monitor when the dispatcher was not the UI thread.
                synchronizedNotifyUI(); // make not wait forever
                setFinished(true);
                // Pairs with addToListOfRunnable in runnableOnUi; a second run() without a new
                // registration makes this removal fail and log an error.
                removeFromListOfRunnable(this);
            }
    }

    // ====================================================
    // Run runnable on UI without waiting
    // ====================================================
    @Override
    public void runnableOnUi(final Activity activity, final IDeck0Base deck0Base) {
        // Resetting the flags lets one instance be dispatched again after an earlier run.
        setStarted(false);
        setFinished(false);
        // Registration must come first because an inline run on the UI thread unregisters before
        // runnableOnUiNoWait returns.
        addToListOfRunnable(this);
        RunOnUtils.runnableOnUiNoWait(activity, deck0Base, this, this.toString());
    }

}
