/*
 * Dispatches a UIRunnableBase onto the Android UI thread, running it inline when the caller
 * already is the UI thread and posting it with Activity.runOnUiThread from any other thread.
 * Before dispatch each path records on the runnable whether the caller was the UI thread, and the
 * runnable's run() reads that flag to decide whether to notify a waiting caller. The waiting path
 * holds the runnable's monitor from before the post until Object.wait releases it, and run() sends
 * its notify while synchronized on the same runnable, so that notify cannot arrive before the
 * caller is waiting. Around each post a SemaphoreUtils permit is tried and released only if it was
 * acquired, and the InThread variants hand the whole dispatch to a new thread object.
 */
package org.syrovan.macallancards.runonui;

import android.app.Activity;

import org.syrovan.macallancards.exceptions.runtime.CardsCatchableException;
import org.syrovan.macallancards.exceptions.runtime.CardsFatalException;
import org.syrovan.macallancards.games.IDeck0Base;
import org.syrovan.macallancards.global.GlobalData;
import org.syrovan.macallancards.global.GlobalSettings;
import org.syrovan.macallancards.threads.BaseThread;
import org.syrovan.macallancards.threads.BaseThreadSafe;
import org.syrovan.macallancards.threads.ThreadUtils;
import org.syrovan.macallancards.utilities.Logger;
import org.syrovan.macallancards.utilities.SemaphoreUtils;
import org.syrovan.macallancards.utilities.Utils;

public class RunOnUtils {
    private static final String TAG = RunOnUtils.class.getSimpleName();

    // ====================================================
    // The maximum time to wait on a notify
    // ====================================================
    private static long MAX_WAIT_TIME = 60000L;

    // ====================================================
    // Check if the caller is the UI thread
    // ====================================================
    private static boolean isInsideUIThread(final UIRunnableBase runnerUi) {
        // Stores the result on the runnable, and run() later checks that stored value in
        // synchronizedNotifyUI, so this has to be called on the dispatching thread before the
        // runnable can run.
        final boolean insideUIThread = Utils.insideUIThread();
        runnerUi.setInsideUIThread(insideUIThread);
        return insideUIThread;
    }

    // ====================================================
    // Wait for the UI thread to notify us that it is done
    // ====================================================
    private static void waitUIThread(final UIRunnableBase runnerUi, final String runnableName, long maxWaitTime) {
        try {
            // Zero or negative means the 60000 ms default, so the two-argument overload waits at
            // most one minute.
            if (maxWaitTime <= 0) {
                maxWaitTime = MAX_WAIT_TIME;
            }
            Logger.trace(TAG, "wait Runnable Start : " + runnableName);
            // Object.wait needs runnerUi's monitor held and releases it while waiting, which lets
            // the UI thread enter synchronizedNotifyUI; a timeout returns exactly like a notify,
            // so after 60 s the caller carries on even if run() has not finished.
            runnerUi.wait(maxWaitTime); // Wait at most maxWaitTime for the UI thread to notify
            Logger.trace(TAG, "wait Runnable End : " + runnableName);
        } catch (CardsCatchableException | InterruptedException e) {
            Logger.error(TAG, "wait Runnable - Exception : " + e);
            // An interrupt during the wait is rethrown as a fatal exception rather than ignored.
            throw new CardsFatalException("waitUIThread", e);
        }
    }

    // ====================================================
    // Wait for the UI thread to notify us that it is done
    // ====================================================
    private static void waitUIThread(final UIRunnableBase runnerUi, final String runnableName) {
        waitUIThread(runnerUi, runnableName, 0);
    }

    // ====================================================
    // Notify the caller of the runnable
    // ====================================================
    public static void notifyUI(final UIRunnableBase runnerUi, final String runnableName) {
        Logger.trace(TAG, "notify : " + runnableName);
        try {
            // This takes no lock, so the caller must already hold runnerUi's monitor or
            // Object.notify throws IllegalMonitorStateException.
            runnerUi.notify();
        } catch (final CardsCatchableException e) {
            Logger.error(TAG, "notify Runnable - Exception : " + e);
        }
        Logger.trace(TAG, "notify done : " + runnableName);
    }

    // ====================================================
    // Synchronized the notify to the caller
    // ====================================================
    public static void synchronizedNotifyUI(final UIRunnableBase runnerUi) {
        // While the dispatcher is between the post and entering wait it holds this same monitor,
        // so this block waits until the dispatcher is actually waiting; notify wakes one waiter
        // and has no effect when none is waiting.
        synchronized (runnerUi) {
            try {
                runnerUi.notify();
            } catch (final CardsCatchableException e) {
                Logger.error(TAG, "synchronizedNotify Runnable - Exception : " + e);
            }
        }
    }

    // ====================================================
    // If not the UI thread notify the runner
    // ====================================================
    public static void synchronizedNotifyUI(final UIRunnableBase runnerUi, final String runnableName) {
        Logger.trace(TAG, "synchronizedNotify : " + runnableName);
        // When the runnable ran inline on the UI thread nobody is waiting on it, so the notify is
        // skipped; the flag was set by isInsideUIThread at dispatch.
        if (!runnerUi.isInsideUIThread()) {
            Logger.trace(TAG, "synchronizedNotify synchronized : " + runnableName);
            synchronizedNotifyUI(runnerUi);
            Logger.trace(TAG, "synchronizedNotify done : " + runnableName);
        }
    }

    // ====================================================
    // Run on the UI thread or we are the UI thread
    // ====================================================
    private static void runnableOnUi(final Activity activity, final IDeck0Base deck0Base, final UIRunnableBase runnerUi, final String runnableName, final boolean waitUI) {
        // On the UI thread run() executes immediately on the caller's stack, so there is no
        // semaphore, sleep or wait here and waitUI is ignored.
        if (isInsideUIThread(runnerUi)) {
            try {
                Logger.trace(TAG, "runnableOnUi Start : " + runnableName);
                runnerUi.run();
                Logger.trace(TAG, "runnableOnUi End : " + runnableName);
            } catch (final CardsCatchableException e) {
                Logger.error(TAG, "runnableOnUi - Exception : " + e);
            }
        } else {  // Not the UI thread - post to it
            try {
                Logger.trace(TAG, "runnableOnUi Start : " + runnableName);
                // Acquisition can fail; the flag records whether this call owns a permit so that
                // the finally releases only what was taken.
                boolean bAcquired = SemaphoreUtils.semaphoreTryAcquire(deck0Base, runnableName);
                try {
                    // Set before the post, so the name is already recorded by the time the UI
                    // thread can start the runnable.
                    GlobalData.setUIName(runnableName);
                    // Called off the UI thread, this only queues the runnable and returns at once;
                    // run() executes later on the UI thread.
                    activity.runOnUiThread(runnerUi); // run on UI
                    // Optional fixed delay after posting; a value of zero or less skips it.
                    if (GlobalSettings.waitAfterUI > 0) {
                        Utils.sleep(GlobalSettings.waitAfterUI);
                    }
                    Logger.trace(TAG, "runnableOnUi End : " + runnableName);
                    // Only runnableOnUiNoWait calls this method and it passes false, so this
                    // branch is not taken; Object.wait here would need runnerUi's monitor, which
                    // only the synchronized variant holds.
                    if (waitUI) { // wait on the UI to finish - be careful of deadlocks
                        Logger.trace(TAG, "runnableOnUi Wait Start : " + runnableName);
                        waitUIThread(runnerUi, runnerUi.toString());
                        Logger.trace(TAG, "runnableOnUi Wait End : " + runnableName);
                    }
                } finally {
                    // Runs even when the sleep or the wait throws, so a permit taken by this call
                    // is always handed back.
                    if (bAcquired) {
                        SemaphoreUtils.semaphoreRelease();
                    }
                }
            } catch (final CardsCatchableException e) {
                // A CardsCatchableException from the post or the sleep is logged and dropped, so
                // the caller gets no sign that the dispatch failed.
                Logger.error(TAG, "runnableOnUi - Exception : " + e);
            }
        }
    }

    // ====================================================
    // Run on the UI thread or we are the UI thread
    // Do it synchronized
    // ====================================================
    private static void synchronizedRunnableOnUi(final Activity activity, final IDeck0Base deck0Base, final UIRunnableBase runnerUi, final String runnableName, boolean waitUI) {
        // The lock is held across the inline run, the post, the optional sleep and the wait; the
        // UI thread's synchronizedNotifyUI therefore blocks until wait releases it, and during a
        // waitAfterUI sleep the UI thread can stall on this lock.
        synchronized (runnerUi) {
            // Inline case: run()'s finally sees insideUIThread true and skips the notify, so
            // nothing waits or blocks, and re-entering the held monitor on the same thread is
            // allowed.
            if (isInsideUIThread(runnerUi)) {
                try {
                    Logger.trace(TAG, "synchronizedRunnableOnUi Start : " + runnableName);
                    runnerUi.run();
                    Logger.trace(TAG, "synchronizedRunnableOnUi End : " + runnableName);
                } catch (final CardsCatchableException e) {
                    Logger.error(TAG, "synchronizedRunnableOnUi - Exception : " + e);
                }
            } else {  // Not the UI thread - post to it
                try {
                    Logger.trace(TAG, "synchronizedRunnableOnUi Start : " + runnableName);
                    // The permit, if acquired, stays held through the sleep and the whole wait and
                    // is released only after the wait ends.
                    boolean bAcquired = SemaphoreUtils.semaphoreTryAcquire(deck0Base, runnableName);
                    try {
                        GlobalData.setUIName(runnableName);
                        activity.runOnUiThread(runnerUi); // run on UI
                        if (GlobalSettings.waitAfterUI > 0) {
                            Utils.sleep(GlobalSettings.waitAfterUI);
                        }
                        Logger.trace(TAG, "synchronizedRunnableOnUi End : " + runnableName);
                        // Wakes when run() finishes on the UI thread and notifies from its
                        // finally, or when the 60000 ms default ends the wait.
                        if (waitUI) { // wait on the UI to finish - be careful of deadlocks
                            Logger.trace(TAG, "synchronizedRunnableOnUi Wait Start : " + runnableName);
                            waitUIThread(runnerUi, runnerUi.toString());
                            Logger.trace(TAG, "synchronizedRunnableOnUi Wait End : " + runnableName);
                        }
                    } finally {
                        if (bAcquired) {
                            SemaphoreUtils.semaphoreRelease();
                        }
                    }
                } catch (final CardsCatchableException e) {
                    Logger.error(TAG, "synchronizedRunnableOnUi - Exception : " + e);
                }
            }
        }
    }

    // ====================================================
    // Place an event on the UI thread and wait
    // ====================================================
    public static void runnableOnUiWait(final Activity activity, final IDeck0Base deck0Base, final UIRunnableWait runnerUi, final String runnableName) {
        // From a non-UI thread this blocks that thread until run() has notified or the timeout
        // ends; from the UI thread it runs the work inline.
        synchronizedRunnableOnUi(activity, deck0Base, runnerUi, runnableName, true);
    }

    // ====================================================
    // Used in threads
    // Place an event on the UI thread and wait
    // ====================================================
    public static void runnableInThreadOnUIWait(final Activity activity, final IDeck0Base deck0Base, final UIRunnableWait runnerUi, final String runnableName) {
        // The dispatch runs in the thread object's process method, so the thread that runs process
        // is the one recorded as dispatcher and the one that blocks in the wait.
        final BaseThread thread = new BaseThreadSafe(activity, deck0Base, runnerUi.toString()) {
            @Override
            public void process(final Activity activity) {
                RunOnUtils.runnableOnUiWait(activity, this.deck0Base, runnerUi, runnableName);
            }
        };
        ThreadUtils.startThread(thread, thread.toString());
    }

    // ====================================================
    // Place an event on the UI thread
    // ====================================================
    public synchronized static void runnableOnUiNoWait(final Activity activity, final IDeck0Base deck0Base, final UIRunnableNoWait runnerUi, final String runnableName) {
        // static synchronized locks RunOnUtils.class, so no-wait dispatches from different threads
        // run one at a time, including their semaphore try and waitAfterUI sleep.
        runnableOnUi(activity, deck0Base, runnerUi, runnableName, false);
    }

    // ====================================================
    // Used in threads
    // Place an event on the UI thread
    // ====================================================
    public static void runnableInThreadOnUINoWait(final Activity activity, final IDeck0Base deck0Base, final UIRunnableNoWait runnerUi, final String runnableName) {
        // Same pattern as the waiting variant; here the process call returns once the post and the
        // optional sleep are done.
        final BaseThread thread = new BaseThreadSafe(activity, deck0Base, runnerUi.toString()) {
            @Override
            public void process(final Activity activity) {
                RunOnUtils.runnableOnUiNoWait(activity, this.deck0Base, runnerUi, runnableName);
            }
        };
        ThreadUtils.startThread(thread, thread.toString());
    }


}
