// Stand-in for the robot controller's robotics API: a device with joints.
package com.quatelor.device;

public interface IJointDevice {
    int getJointCount();
}
