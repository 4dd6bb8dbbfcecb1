// Stand-in for the robot controller's robotics API: common helpers.
package com.quatelor.util;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public final class CommonUtil {
    private CommonUtil() {
    }

    /** Returns true if the latch reached zero within the timeout. */
    public static boolean waitOnLatch(CountDownLatch latch, long timeout, TimeUnit unit) {
        try {
            return latch.await(timeout, unit);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return false;
        }
    }
}
