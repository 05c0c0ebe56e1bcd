/*
 * Worker thread that calls process at once with the stored activity. A fatal error is logged and
 * rethrown. A catchable error is logged and shown as a toast when an activity is held. Unlike the
 * delay and safe variants, an IllegalStateException is not caught and escapes the thread. The
 * finally block always marks the thread finished and removes it from the shared list.
 */
package org.syrovan.macallancards.threads;

import android.app.Activity;

import org.syrovan.macallancards.exceptions.runtime.CardsCatchableException;
import org.syrovan.macallancards.exceptions.runtime.CardsFatalException;
import org.syrovan.macallancards.games.IDeck0Base;
import org.syrovan.macallancards.utilities.Logger;
import org.syrovan.macallancards.utilities.ToastUtils;

public abstract class BaseThreadNormal extends BaseThreadBase {
    private static final String TAG = BaseThreadNormal.class.getSimpleName();

    public String toString() {
        return TAG + "-" + threadName;
    }

    /**
     * BaseThreadNormal.
     *
     * @param activity
     * @param deck0Base
     * @param threadName
     */
    public BaseThreadNormal(Activity activity, IDeck0Base deck0Base, String threadName) {
        super(activity, deck0Base, threadName);
    }

    /**
     * run.
     * Processes the thread, then marks it finished.
     */
    public void run() {

        setStarted(true);
        try {
            // Runs on this worker thread, not the UI thread.
            process(this.activity);

        } catch (CardsFatalException e) {
            Logger.error(TAG, "Exception : ", e);
            throw e;
        } catch (CardsCatchableException e) {
            Logger.error(TAG, "Exception : ", e);
            if (null != this.activity) {
                ToastUtils.showLong(this.activity, deck0Base, e);
            }
        } finally {

            // Without this removal the shared list would keep every thread that had ended.
            setFinished(true);
            removeFromListOfThread(this);
        }
    }

}
