// Stand-in for the robot controller's robotics API: a control mode of a motion.
package com.quatelor.roboticsAPI.motionModel.controlModeModel;

public interface IMotionControlMode {
}
