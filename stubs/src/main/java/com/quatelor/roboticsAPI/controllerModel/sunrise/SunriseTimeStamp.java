// Stand-in for the robot controller's robotics API: controller time stamps.
package com.quatelor.roboticsAPI.controllerModel.sunrise;

public final class SunriseTimeStamp {
    private SunriseTimeStamp() {
    }

    public static long toMillis(int seconds, int nanoseconds) {
        return seconds * 1000L + nanoseconds / 1_000_000;
    }
}
