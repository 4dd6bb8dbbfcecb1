// Stand-in for the robot controller's robotics API: joint impedance control.
package com.quatelor.sensitivity.controlmode;

import com.quatelor.roboticsAPI.motionModel.controlModeModel.IMotionControlMode;

public class JointImpedanceControlMode implements IMotionControlMode {
    /** No joint delta limits can be set on this stand-in. */
    public double[] getMaxJointDeltas() {
        return null;
    }
}
