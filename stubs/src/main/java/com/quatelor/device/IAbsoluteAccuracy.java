// Stand-in for the robot controller's robotics API: absolute accuracy capability.
package com.quatelor.device;

public interface IAbsoluteAccuracy {
    boolean isAbsoluteAccuracyEnabled();
}
