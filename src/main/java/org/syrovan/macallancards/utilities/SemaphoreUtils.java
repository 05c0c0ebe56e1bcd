/*
 * Keeps one process-wide semaphore with a single permit, held by a lazily created singleton, that
 * callers use as a mutex. semaphoreTryAcquire or semaphoreAcquire takes the permit and
 * semaphoreRelease returns it, so each successful acquire must be paired with exactly one release.
 * semaphoreTryAcquire polls instead of blocking and can give up early when the game is stopping.
 * The static locker field keeps the tag of the last caller to succeed through semaphoreTryAcquire,
 * for diagnostic messages only.
 */
package org.syrovan.macallancards.utilities;

import java.util.concurrent.Semaphore;

import org.syrovan.macallancards.exceptions.runtime.CardsCatchableException;
import org.syrovan.macallancards.games.IDeck0Base;

public class SemaphoreUtils {
    private static final String TAG = SemaphoreUtils.class.getSimpleName();

    private Semaphore semaphoreActivity = new Semaphore(1);

    private static String locker;

    private static SemaphoreUtils instance;
    private static SynchronizedResource semaphoreUtilsLock = new SynchronizedResource(SemaphoreUtils.class.getSimpleName());

    /**
     * Polling limits in milliseconds: with a game the wait can run up to 30000 ms, without one it
     * ends just past 2000 ms, retrying every 500 ms.
     */
    private static long MAX_WAIT = 30 * 1000;
    private static long MIN_WAIT = 2 * 1000;
    private static long SHORT_WAIT = 500;

    private SemaphoreUtils() {
        semaphoreActivity = new Semaphore(1);
    }

    private static SemaphoreUtils getInstance() {
        synchronized (semaphoreUtilsLock) {
            if (instance == null) {
                instance = new SemaphoreUtils();
            }

            return instance;
        }
    }

    /**
     * Replaces the singleton with a fresh one-permit semaphore; every later static call uses the
     * new one, whatever state the old semaphore was in.
     */
    public static SemaphoreUtils newInstance() {
        synchronized (semaphoreUtilsLock) {
            instance = new SemaphoreUtils();

            return instance;
        }
    }

    /**
     * Returns true only when the permit was taken. Example without a game: each failed try sleeps
     * 500 ms, so after the fifth sleep lshortWait is 2500, which exceeds MIN_WAIT, and it returns
     * false. With a game it stops as soon as isStopStateDeck is true, or after 60 sleeps when
     * lRemainingWait reaches 0. It also stops if Utils.sleep returns false.
     */
    public static boolean semaphoreTryAcquire(IDeck0Base game, String callFrom) {
        Logger.trace(TAG, "semaphoreTryAcquire : " + callFrom);

        boolean rc = false;

        long lshortWait = 0;
        long lRemainingWait = MAX_WAIT;

        try {
            while (true) {
                boolean acquired = getInstance().getSemaphoreActivity().tryAcquire(1);

                if (acquired) {
                    locker = callFrom;

                    rc = true;

                    break;
                } else {
                    // lRemainingWait starts at 30000 and drops by 500 per loop, so this logs on
                    // every second failed attempt (30000, 29000, ...).
                    if (lRemainingWait % 1000 == 0) {
                        Logger.debug(TAG, "semaphoreTryAcquire " + callFrom + " - Remaining :" + lRemainingWait + " - Locker :" + locker);
                    }

                    boolean bsleep = Utils.sleep(SHORT_WAIT);

                    if (!bsleep) {
                        break;
                    }

                    lshortWait += SHORT_WAIT;
                    lRemainingWait -= SHORT_WAIT;

                    if (game != null) {
                        if (game.isStopStateDeck()) {
                            break;
                        }
                        Logger.debug(TAG, "semaphoreTryAcquire Game " + game.getGameName() + " not stopped");
                    } else {
                        // Without a game, give up after the short minimum wait
                        Logger.debug(TAG, "semaphoreTryAcquire Game is null");
                        if (lshortWait > MIN_WAIT) {
                            break;
                        }
                    }

                    if (lRemainingWait <= 0) {
                        break;
                    }
                }
            }
        } catch (Exception e) {
            Logger.error(TAG, "semaphoreTryAcquire Exception", e);
        }

        return rc;
    }

    /**
     * Blocks with no timeout; returns false only if interrupted or if a CardsCatchableException is
     * thrown.
     */
    public static boolean semaphoreAcquire() {
        boolean rc = false;

        try {
            getInstance().getSemaphoreActivity().acquire(1);

            rc = true;
        } catch (CardsCatchableException | InterruptedException e) {
        }

        return rc;
    }

    /**
     * Semaphore.release does not check ownership, so a release with no matching acquire adds a
     * second permit and the mutex then admits two holders.
     */
    public static boolean semaphoreRelease() {
        boolean rc = false;

        try {
            getInstance().getSemaphoreActivity().release(1);

            rc = true;
        } catch (Exception e) {
        }

        return rc;
    }

    public Semaphore getSemaphoreActivity() {
        return semaphoreActivity;
    }

    public void setSemaphoreActivity(Semaphore semaphoreActivity) {
        this.semaphoreActivity = semaphoreActivity;
    }
}
