/*
 * Holds two process-wide strings, a thread name and a UI name, both starting empty. Each getter
 * and setter is synchronized on the class, so a read sees the last value set from any thread.
 */
package org.syrovan.macallancards.global;

public class GlobalData {
    @SuppressWarnings("unused")
    private static final String TAG = GlobalData.class.getSimpleName();

    private static String threadName = "";
    private static String UIName = "";

    public static synchronized  String getThreadName() {
        return threadName;
    }

    public static synchronized  void setThreadName(String threadNameIn) {
        threadName = threadNameIn;
    }

    public static synchronized  String getUIName() {
        return UIName;
    }

    public static synchronized  void setUIName(String UINameIn) {
        UIName = UINameIn;
    }
}
