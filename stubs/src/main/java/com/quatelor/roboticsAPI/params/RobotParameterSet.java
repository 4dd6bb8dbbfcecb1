// Stand-in for the robot controller's robotics API: keys of robot motion parameters.
package com.quatelor.roboticsAPI.params;

public final class RobotParameterSet {
    public static final String CONTROL_MODE_PARAM = "ControlMode";

    private RobotParameterSet() {
    }
}
