// Stand-in for the robot controller's robotics API: thread helpers.
package com.quatelor.threading;

public final class ThreadUtil {
    private ThreadUtil() {
    }

    public static void milliSleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
