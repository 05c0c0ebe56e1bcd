/*
 * Worker thread that calls process at once, like the normal variant, but it also catches an
 * IllegalStateException and only logs it, so such an error ends the thread quietly. A fatal error
 * is still logged and rethrown. A catchable error is logged and shown as a toast when an activity
 * is held. The finally block marks the thread finished and unregisters it whatever the outcome.
 */
package org.syrovan.macallancards.threads;

import android.app.Activity;

import org.syrovan.macallancards.exceptions.runtime.CardsCatchableException;
import org.syrovan.macallancards.exceptions.runtime.CardsFatalException;
import org.syrovan.macallancards.games.IDeck0Base;
import org.syrovan.macallancards.utilities.Logger;
import org.syrovan.macallancards.utilities.ToastUtils;

public abstract class BaseThreadSafe extends BaseThreadBase {
    private final static String TAG = BaseThreadSafe.class.getSimpleName();

    public String toString() {
        return TAG + "-" + threadName;
    }

    /**
     * BaseThreadSafe.
     *
     * @param activity
     * @param deck0Base
     * @param threadName
     */
    public BaseThreadSafe(Activity activity, IDeck0Base deck0Base, String threadName) {
        super(activity, deck0Base, threadName);
    }

    /**
     * run.
     * Processes the thread; an IllegalStateException is only logged.
     */
    public void run() {
        setStarted(true);
        try {
            process(this.activity);
        } catch (IllegalStateException e) {
            // No toast is shown here, so the user is never told of this failure.
            Logger.error(TAG, "Exception : ", e);
        } catch (CardsFatalException e) {
            Logger.error(TAG, "Exception : ", e);
            throw e;
        } catch (CardsCatchableException e) {
            Logger.error(TAG, "Exception : ", e);
            if (null != this.activity) {
                ToastUtils.showLong(this.activity, deck0Base, e);
            }
        } finally {
            // Runs after a rethrown fatal error too, so isFinished becomes true and the list entry
            // is removed on every path.
            setFinished(true);
            removeFromListOfThread(this);
        }
    }

}
