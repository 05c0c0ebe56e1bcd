/*
 * Holds the state shared by the waiting and non-waiting UI runnables: the activity and deck passed
 * to their work, a name used in their toString, whether the dispatching thread was the UI thread,
 * and started and finished flags. A static list holds each runnable from the point where
 * runnableOnUi registers it until run()'s finally removes it. Subclasses supply process, the work
 * done on the UI thread, and runnableOnUi, which picks the dispatch path in RunOnUtils.
 */
package org.syrovan.macallancards.runonui;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

import org.syrovan.macallancards.games.IDeck0Base;
import org.syrovan.macallancards.utilities.Logger;
import org.syrovan.macallancards.utilities.Utils;

public abstract class UIRunnableBase implements Runnable {

    private final static String TAG = UIRunnableBase.class.getSimpleName();
    /**
     * Shared across all instances and threads, so every access here is synchronized on the list
     * itself; ArrayList allows the same runnable to appear twice.
     */
    private static List<UIRunnableBase> listOfRunnable = new ArrayList<>();

    protected Activity activity;
    protected IDeck0Base deck0Base;
    protected String runnableName = TAG;
    /**
     * Set at construction, but RunOnUtils overwrites it on every dispatch, so after dispatch it
     * describes the dispatching thread, not the constructing one.
     */
    protected boolean insideUIThread = Utils.insideUIThread();
    private boolean started = false;
    private boolean finished = false;

    /**
     * activity and deck0Base stay null here, so process receives null and run() shows no toast;
     * both subclasses replace runnableName with their own tag.
     */
    public UIRunnableBase() {

    }

    public UIRunnableBase(final Activity activity, final IDeck0Base deck0Base, final String runnableName) {
        this.activity = activity;
        this.deck0Base = deck0Base;
        this.runnableName = runnableName;
        this.insideUIThread = Utils.insideUIThread();
        this.started = false;
        this.finished = false;
    }

    // ==========================================
    // Add to the list of runnables
    // ==========================================
    public static void addToListOfRunnable(final UIRunnableBase runnerBase) {
        synchronized (listOfRunnable) {
            listOfRunnable.add(runnerBase);
        }
    }

    // ==========================================
    // Remove from the list of runnables
    // ==========================================
    public static void removeFromListOfRunnable(final UIRunnableBase runnerBase) {
        synchronized (listOfRunnable) {
            // remove(Object) drops the first entry equal to runnerBase; false means run() executed
            // with no matching registration, for example when run() is called directly instead of
            // through runnableOnUi, and that is only logged.
            if (!listOfRunnable.remove(runnerBase)) {
                Logger.error(TAG, "Unable to remove :" + runnerBase.toString());
            }
        }
    }

    // ==========================================
    // Are we inside the UIThread
    // ==========================================
    public boolean isInsideUIThread() {
        return insideUIThread;
    }

    public void setInsideUIThread(final boolean insideUIThread) {
        this.insideUIThread = insideUIThread;
    }

    // ==========================================
    // Notify the Runnable
    // ==========================================
    public void notifyUI() {
        // Unsynchronized notify: the caller must already hold this object's monitor.
        RunOnUtils.notifyUI(this, this.toString());
    }

    // ==========================================
    // Notify the Runnable Synchronized
    // ==========================================
    public void synchronizedNotifyUI() {
        // Notifies only when the last dispatch came from a non-UI thread.
        RunOnUtils.synchronizedNotifyUI(this, this.toString());
    }

    // ==========================================
    // Started is turned on when starts
    // ==========================================
    public boolean isStarted() {
        // Reset to false by runnableOnUi and set true as run() begins; it stays true after run()
        // ends.
        return started;
    }

    public void setStarted(final boolean started) {
        this.started = started;
    }

    // ==========================================
    // Finished is turned on when finished
    // ==========================================
    public boolean isFinished() {
        // Set in run()'s finally after the waiter is notified, so it becomes true even when
        // process threw.
        return finished;
    }

    public void setFinished(final boolean finished) {
        this.finished = finished;
    }

    // ==========================================
    // Process the Runnable - must override
    // ==========================================
    public abstract void process(final Activity activity);

    // ==========================================
    // Run on UI must override
    // ==========================================
    public abstract void runnableOnUi(final Activity activity, final IDeck0Base deck0Base);


}
