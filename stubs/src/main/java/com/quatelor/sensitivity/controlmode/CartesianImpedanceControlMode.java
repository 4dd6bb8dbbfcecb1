// Stand-in for the robot controller's robotics API: Cartesian impedance control.
package com.quatelor.sensitivity.controlmode;

import com.quatelor.roboticsAPI.motionModel.controlModeModel.IMotionControlMode;

public class CartesianImpedanceControlMode implements IMotionControlMode {
}
