package org.syrovan.macallancards.threads;

import org.syrovan.macallancards.exceptions.runtime.CardsCatchableException;
import org.syrovan.macallancards.exceptions.runtime.CardsFatalException;
import org.syrovan.macallancards.global.GlobalData;
import org.syrovan.macallancards.global.GlobalSettings;
import org.syrovan.macallancards.utilities.Logger;
import org.syrovan.macallancards.utilities.Utils;

/**
 * Start, join and interrupt helpers. Every failure is logged and rethrown as CardsFatalException.
 */
public class ThreadUtils {
    private static final String TAG = ThreadUtils.class.getSimpleName();

    // 60 sec
    private static long MAX_JOIN_TIME = 60000l;

    // 1 sec
    private static long MIN_JOIN_TIME = 1000l;

    /**
     * Checks the calling thread, not the worker. For BaseThreadBase it also stores the result on
     * the thread object.
     */
    private static boolean isInsideUIThread(BaseThread thread) {

        boolean insideUIThread = Utils.insideUIThread();
        if (thread instanceof BaseThreadBase) {
            BaseThreadBase baseThreadASync = (BaseThreadBase) thread;
            baseThreadASync.setInsideUIThread(insideUIThread);
        }
        return insideUIThread;
    }

    /**
     * start and then join if we are not inside the UI thread.
     *
     * @param thread
     * @param helper
     * @param millsec
     */
    public static void startJoinWhenOutsideUI(BaseThreadBase thread, String helper, long millsec) {
        // Zero or a negative value means the 60000 ms default.
        millsec = 0 < millsec ? millsec : ThreadUtils.MAX_JOIN_TIME;
        // Must be evaluated before start, while still on the caller's thread.
        boolean insideUIThread = ThreadUtils.isInsideUIThread(thread);
        try {

            Logger.trace(TAG, "startJoinWhenOutsideUI Thread Start : " + helper);
            // So at any time we have the kind of "instruction" run by the thread;
            // this help in case of ANR for a quick debug analysis. Now we can see
            // immediately the kind of process stuck/long.
            GlobalData.setThreadName(helper);
            // The helper name is published first, so a stalled start shows which task was being
            // launched.
            thread.start();
            // we assume we can waiting after creating a thread
            // without interupting the caller. Otherwise put to zero the wait time.
            if (0 < GlobalSettings.waitAfterThread) {
                // This pause runs on the caller, including the UI thread when the caller is on it.
                Utils.sleep(GlobalSettings.waitAfterThread);
            }
            // do not join if we are using the UI thread else
            // the screen will freeze
            if (!insideUIThread) {
                // Joining from the UI thread would freeze the screen, so in that case the call
                // returns right after start.
                Logger.trace(TAG, "startJoinWhenOutsideUI Thread Join : " + helper);
                // This is a timed join. If the thread is still running after millsec, it keeps
                // running and no error is raised.
                thread.join(millsec);
            }
            Logger.trace(TAG, "startJoinWhenOutsideUI Thread End : " + helper);
        } catch (CardsCatchableException | InterruptedException e) {
            Logger.error(TAG, "startJoinWhenOutsideUI Thread - Exception : " + e);
            // An interrupt while waiting is turned into a fatal error, not passed back as
            // InterruptedException.
            throw new CardsFatalException("startJoinWhenOutsideUI", e);
        }
    }

    /**
     * start and then join if we are not inside the UI thread.
     *
     * @param thread
     * @param helper
     */
    public static void startJoinWhenOutsideUI(BaseThreadBase thread, String helper) {
        ThreadUtils.startJoinWhenOutsideUI(thread, helper, 0);
    }

    /**
     * start the thread without joining it.
     *
     * @param thread
     * @param helper
     */
    public static void startThread(BaseThread thread, String helper) {
        try {
            Logger.trace(TAG, "startThread Thread Start : " + helper);
            // So at any time we have the kind of "instruction" run by the thread;
            // this help in case of ANR for a quick debug analysis. Now we can see
            // immediately the kind of process stuck/long.
            GlobalData.setThreadName(helper);
            // Called only for its side effect of recording the UI-thread flag on the thread
            // object.
            ThreadUtils.isInsideUIThread(thread);
            thread.start();
            // we assume we can waiting after creating a thread
            // without interupting the caller. Otherwise put to zero the wait time.
            if (0 < GlobalSettings.waitAfterThread) {
                Utils.sleep(GlobalSettings.waitAfterThread);
            }
            Logger.trace(TAG, "startThread Thread End : " + helper);
        } catch (CardsCatchableException e) {
            Logger.error(TAG, "startThread Thread - Exception : " + e);
            throw new CardsFatalException("startThread", e);
        }
    }

    /**
     * kill the thread
     *
     * @param thread
     * @param helper
     */
    public static void killThread(BaseThread thread, String helper) {
        try {
            Logger.trace(TAG, "startThread Thread Start : " + helper);
            // Non-blocking. The caller does not wait for the thread to end.
            thread.interrupt();
            Logger.trace(TAG, "startThread Thread End : " + helper);
        } catch (CardsCatchableException e) {
            Logger.error(TAG, "startThread Thread - Exception : " + e);
            throw new CardsFatalException("startThread", e);
        }
    }

    /**
     * join the thread.
     *
     * @param thread
     * @param helper
     * @param millsec
     */
    public static void joinThread(BaseThread thread, String helper, long millsec) {
        // Zero or a negative value means 60000 ms.
        millsec = 0 < millsec ? millsec : ThreadUtils.MAX_JOIN_TIME;

        // This only warns. The join below still runs and can block the UI for up to millsec.
        if (Utils.insideUIThread()) {
            // we should wait for a thread end only when not inside UI thread.
            Logger.warn(TAG, "Join is inside UI :" + helper);
        }

        try {
            Logger.trace(TAG, "joinThread Thread Start : " + helper);
            thread.join(millsec);
            Logger.trace(TAG, "joinThread Thread End : " + helper);
        } catch (CardsCatchableException | InterruptedException e) {
            Logger.error(TAG, "joinThread Thread - Exception : " + e);
            throw new CardsFatalException("joinThread", e);
        }
    }

    /**
     * join the thread.
     *
     * @param thread
     * @param helper
     */
    public static void joinThread(BaseThread thread, String helper) {
        ThreadUtils.joinThread(thread, helper, 0);
    }

    /**
     * join the thread for a very short time.
     *
     * @param thread
     * @param helper
     * @param millsec
     */
    public static void joinThreadShort(BaseThread thread, String helper, long millsec) {
        // Zero or a negative value means 1000 ms.
        millsec = 0 < millsec ? millsec : ThreadUtils.MIN_JOIN_TIME;
        if (Utils.insideUIThread()) {
            Logger.warn(TAG, "Join is inside UI :" + helper);
        }

        try {
            Logger.trace(TAG, "joinThreadShort Thread Start : " + helper);
            thread.join(millsec);
            Logger.trace(TAG, "joinThreadShort Thread End : " + helper);
        } catch (CardsCatchableException | InterruptedException e) {
            Logger.error(TAG, "joinThreadShort Thread - Exception : " + e);
            throw new CardsFatalException("joinThreadShort", e);
        }
    }

    /**
     * join the thread for a very short time.
     *
     * @param thread
     * @param helper
     */
    public static void joinThreadShort(BaseThread thread, String helper) {
        ThreadUtils.joinThreadShort(thread, helper, 0);
    }

}
