// Stand-in for the robot controller's robotics API: SPR helpers.
package com.quatelor.roboticsAPI.controllerModel.sunrise;

import com.quatelor.device.RoboticArm;
import com.quatelor.geometry.ObjectFrame;
import com.quatelor.math.geometry.Transformation;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.Assignment;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.InPort;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SPR;

public final class SPRUtilities {
    private SPRUtilities() {
    }

    /** The assignment that feeds the in-port, or null. */
    public static Assignment findAssignment(SPR spr, InPort inPort) {
        return spr.getAssignmentByInPort(inPort);
    }

    /** The static transformation from the flange of the robot to the motion frame. */
    public static Transformation getToolOffset(RoboticArm robot, ObjectFrame motionFrame) {
        return robot.getFlange().findFrameChainTo(motionFrame).getTransformation();
    }
}
