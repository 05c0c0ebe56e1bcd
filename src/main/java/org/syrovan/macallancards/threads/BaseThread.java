/*
 * Abstract thread that holds the activity, deck handle and name its subclasses work with, plus
 * started and finished flags that callers can poll. startThread clears both flags, hands the
 * thread to ThreadUtils.startThread, which records the name and starts it, and then marks it
 * started. The join and kill methods pass straight through to ThreadUtils, with toString() as the
 * label in its logs.
 */
package org.syrovan.macallancards.threads;

import android.app.Activity;

import org.syrovan.macallancards.games.IDeck0Base;

/**
 * BaseThread
 */
public abstract class BaseThread extends Thread {
    private static final String TAG = BaseThread.class.getSimpleName();
    private static String UNKNOWN = "UNKNOWN";
    protected Activity activity;
    protected IDeck0Base deck0Base;
    protected String threadName;
    /**
     * Set to true by startThread after the start call returns, and by the subclasses' run methods
     * when they begin.
     */
    private boolean started;
    /**
     * Not set by either constructor, so it keeps Java's default of false until startThread or a
     * run method sets it.
     */
    private boolean finished;

    /**
     * BaseThread
     */
    public BaseThread() {
        this.activity = null;
        this.deck0Base = null;
        // The no-argument constructor has no name, so toString gives the TAG followed by
        // "-UNKNOWN".
        this.threadName = UNKNOWN;
        this.started = false;
    }

    /**
     * BaseThread.
     *
     * @param activity
     * @param deck0Base
     * @param threadName
     */
    public BaseThread(Activity activity, IDeck0Base deck0Base, String threadName) {
        this.activity = activity;
        this.deck0Base = deck0Base;
        this.threadName = threadName;
        this.started = false;
    }

    public String toString() {
        return TAG + "-" + threadName;
    }

    /**
     * startThread
     */
    public void startThread() {
        // Both flags are cleared before the start, so isFinished reads false until run sets it at
        // its end.
        setStarted(false);
        setFinished(false);
        ThreadUtils.startThread(this, toString());
        // ThreadUtils.startThread may sleep for GlobalSettings.waitAfterThread after starting, so
        // this flag can lag behind the running thread.
        setStarted(true);
    }


    /**
     * joinThread
     */
    public void joinThread() {
        // ThreadUtils turns a zero or negative wait into its 60-second maximum, and this overload
        // asks for that default.
        ThreadUtils.joinThread(this, toString());
    }


    /**
     * joinThreadShort
     */
    public void joinThreadShort() {
        // This overload uses the 1-second default wait.
        ThreadUtils.joinThreadShort(this, toString());
    }

    /**
     * joinThreadShort.
     *
     * @param millsec
     */
    public void joinThreadShort(long millsec) {
        // A value of zero or less falls back to the 1-second default.
        ThreadUtils.joinThreadShort(this, toString(), millsec);
    }

    /**
     * killThread
     */
    public void killThread() {
        // Only interrupts the thread; it stops only if its own code reacts to the interrupt.
        ThreadUtils.killThread(this, toString());
    }

    /**
     * isStarted
     *
     * @return boolean
     */
    public boolean isStarted() {
        return this.started;
    }

    /**
     * setStarted
     *
     * @param started
     */
    public void setStarted(boolean started) {
        this.started = started;
    }

    /**
     * isFinished
     *
     * @return boolean
     */
    public boolean isFinished() {
        return this.finished;
    }

    /**
     * setFinished
     *
     * @param finished
     */
    public void setFinished(boolean finished) {
        this.finished = finished;
    }

}
