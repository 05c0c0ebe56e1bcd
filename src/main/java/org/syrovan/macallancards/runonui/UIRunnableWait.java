/*
 * Runnable that dispatches itself to the UI thread and makes a non-UI caller block until it has
 * run. runnableOnUi resets the flags, registers itself and goes through
 * RunOnUtils.runnableOnUiWait, which holds this object's monitor and waits on it; run() calls
 * process and its finally wakes that waiter, marks the runnable finished and unregisters it.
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
//    UIRunnableWait uiRunnerWait = new UIRunnableWait() {
//      @Override
//      public void process(Activity activity) {
//      }
//    };
// ====================================================
public abstract class UIRunnableWait extends UIRunnableBase {
    private static final String TAG = UIRunnableWait.class.getSimpleName();

    // ====================================================
    // Constructors
    // ====================================================
    public UIRunnableWait() {
        super();
        // For an instance built this way toString gives "UIRunnableWait-UIRunnableWait".
        this.runnableName = TAG;
    }

    public UIRunnableWait(final Activity activity, final IDeck0Base deck0Base, final String runnableName) {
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
            } catch (IllegalStateException e) {
                // Logged only; the finally below still releases the waiting caller.
                Logger.error(TAG, "Exception : ", e);
            } catch (CardsFatalException e) {
                Logger.error(TAG, "Exception : ", e);
                // Propagates out of run() after the finally has already woken the waiter.
                throw e;
            } catch (CardsCatchableException e) {
                Logger.error(TAG, "Exception : ", e);
                if (activity != null) {
                    // Shown as a long toast only when an activity is present; with none it is just
                    // logged.
                    ToastUtils.showLong(activity, deck0Base, e);
                }
            } finally {
                // Because this is in finally, an exception in process does not leave the
                // dispatching thread waiting out the full 60 s timeout.
                synchronizedNotifyUI(); // make not wait forever
                setFinished(true);
                // Pairs with addToListOfRunnable in runnableOnUi; without that registration the
                // removal fails and an error is logged.
                removeFromListOfRunnable(this);
            }
    }

    // ====================================================
    // Run runnable on UI waiting for notify
    // ====================================================
    @Override
    public void runnableOnUi(final Activity activity, final IDeck0Base deck0Base) {
        // Resetting the flags lets one instance be dispatched again after an earlier run.
        setStarted(false);
        setFinished(false);
        addToListOfRunnable(this);
        // From a non-UI thread this returns only after run() has notified or the timeout has
        // ended; from the UI thread process runs inline before it returns.
        RunOnUtils.runnableOnUiWait(activity, deck0Base, this, this.toString());
    }

}
