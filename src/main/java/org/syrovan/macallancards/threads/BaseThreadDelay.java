/*
 * Worker thread that sleeps for a given delay on its own thread and then calls process.
 * CardSoundPool uses it to clear a stream id once a sound's duration has passed, without blocking
 * the UI thread. An IllegalStateException is only logged. A fatal error is logged and rethrown. A
 * catchable error is logged and shown as a toast when an activity is held. On every outcome the
 * thread is marked finished and removed from BaseThreadBase's list.
 */
package org.syrovan.macallancards.threads;

import android.app.Activity;

import org.syrovan.macallancards.exceptions.runtime.CardsCatchableException;
import org.syrovan.macallancards.exceptions.runtime.CardsFatalException;
import org.syrovan.macallancards.games.IDeck0Base;
import org.syrovan.macallancards.utilities.Logger;
import org.syrovan.macallancards.utilities.ToastUtils;
import org.syrovan.macallancards.utilities.Utils;

public abstract class BaseThreadDelay extends BaseThreadBase {
    private static final String TAG = BaseThreadDelay.class.getSimpleName();
    /**
     * Passed to Utils.sleep before process runs; CardSoundPool passes a sound length in
     * milliseconds taken from MediaPlayer.getDuration.
     */
    private long delay;
    public String toString() {
        return TAG + "-" + threadName;
    }

    /**
     * BaseThreadDelay.
     *
     * @param activity
     * @param deck0Base
     * @param threadName
     * @param delay
     */
    public BaseThreadDelay(Activity activity, IDeck0Base deck0Base, String threadName, long delay) {
        super (activity, deck0Base, threadName);
        this.delay = delay;
    }

    /**
     * run.
     * Sleeps for the delay, then processes the thread.
     */
    public void run() {
        setStarted(true);
        try {
            // process() runs only when Utils.sleep returns true.
            if (Utils.sleep(delay)) {
                process(activity);
            }

        } catch (IllegalStateException e) {
            Logger.error(TAG, "Exception : ", e);
        } catch (CardsFatalException e) {
            Logger.error(TAG, "Exception : ", e);
            // Rethrown so that the fatal error ends the thread uncaught; the finally block still
            // runs first.
            throw e;
        } catch (CardsCatchableException e) {
            Logger.error(TAG, "Exception : ", e);
            if (null != this.activity) {
                ToastUtils.showLong(this.activity, deck0Base, e);
            }
        } finally {
            // Runs in the finally block, so a rethrown fatal error still leaves the thread marked
            // finished and out of the list.
            setFinished(true);
            removeFromListOfThread(this);
        }
    }

}
