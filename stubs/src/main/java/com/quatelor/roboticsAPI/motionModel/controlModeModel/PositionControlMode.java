// Stand-in for the robot controller's robotics API: position control.
package com.quatelor.roboticsAPI.motionModel.controlModeModel;

public class PositionControlMode implements IMotionControlMode {
}
