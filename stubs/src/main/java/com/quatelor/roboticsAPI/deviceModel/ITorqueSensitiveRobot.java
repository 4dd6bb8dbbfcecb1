// Stand-in for the robot controller's robotics API: torque sensing capability.
package com.quatelor.roboticsAPI.deviceModel;

public interface ITorqueSensitiveRobot {
}
