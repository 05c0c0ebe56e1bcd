package org.syrovan.macallancards.threads;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

import org.syrovan.macallancards.games.IDeck0Base;
import org.syrovan.macallancards.utilities.Logger;

/**
 * Adds the process() hook and a static registry of threads that have been started but have not yet
 * finished.
 */
public abstract class BaseThreadBase extends BaseThread {
    /**
     * TAG is BaseThreadNormal's simple name, so this class logs and prints under that name.
     */
    private static final String TAG = BaseThreadNormal.class.getSimpleName();

    protected boolean insideUIThread;

    // just a list to see the current threads and if any of them is pending ...
    private static List<BaseThreadBase> listOfThread = new ArrayList<BaseThreadBase>();

    private BaseThreadBase() {
    }

    /**
     * BaseThreadBase
     * Base class for a thread.
     *
     * @param activity
     * @param deck0Base
     * @param threadName
     */
    public BaseThreadBase(Activity activity, IDeck0Base deck0Base, String threadName) {
        super(activity, deck0Base, threadName);
    }

    /**
     * addToListOfThread
     *
     * @param thread
     */
    public static void addToListOfThread(BaseThreadBase thread) {
        // The list is guarded by its own monitor. Adds happen on the starting thread, and removes
        // happen in run()'s finally on the worker.
        synchronized (listOfThread) {
            listOfThread.add(thread);
        }
    }

    /**
     * removeFromListOfThread
     *
     * @param thread
     */
    public static void removeFromListOfThread(BaseThreadBase thread) {
        // just a list to see the current threads and if any of them is pending ...
        synchronized (listOfThread) {
            // Removal uses equals. A thread that was never registered is only logged.
            if (!listOfThread.remove(thread)) {
                Logger.error(TAG, "Unable to remove :" + thread.toString());
            }
        }
    }

    public String toString() {
        return TAG + "-" + threadName;
    }

    public boolean isInsideUIThread() {
        return insideUIThread;
    }

    public void setInsideUIThread(boolean insideUIThread) {
        this.insideUIThread = insideUIThread;
    }

    /**
     * The thread is registered before start so the finally in run() always finds it. Unlike
     * BaseThread.startThread, started stays false until run() sets it.
     */
    @Override
    public void startThread() {
        setStarted(false);
        setFinished(false);
        addToListOfThread(this);
        ThreadUtils.startThread(this, toString());
    }

    public void startJoinWhenOutsideUI() {
        setStarted(false);
        setFinished(false);
        addToListOfThread(this);
        // Joins only when the caller is off the UI thread. The default limit is 60 s.
        ThreadUtils.startJoinWhenOutsideUI(this, toString());
    }

    public void startJoinWhenOutsideUI(long millsec) {
        setStarted(false);
        setFinished(false);
        addToListOfThread(this);
        ThreadUtils.startJoinWhenOutsideUI(this, toString(), millsec);
    }

    /**
     * Runs on the worker thread. The activity passed in may be null.
     */
    public abstract void process(Activity activity);

}
