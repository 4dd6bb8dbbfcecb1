// Stand-in for the robot controller's robotics API: tells whether a step filter is needed.
package com.quatelor.serialkinematics.sunrise.mapper;

import com.quatelor.device.IAbsoluteAccuracy;
import com.quatelor.device.RoboticArm;
import com.quatelor.roboticsAPI.controllerModel.sunrise.mapping.SunriseMappingToken;

public final class StepFilterMapper {
    private StepFilterMapper() {
    }

    /** True when the robot has absolute accuracy enabled. */
    public static boolean checkIfMappingIsRequired(SunriseMappingToken info) {
        final RoboticArm robot = info.getCurrentDeviceGeometry();
        return robot.hasCapability(IAbsoluteAccuracy.class)
                && robot.getCapability(IAbsoluteAccuracy.class).isAbsoluteAccuracyEnabled();
    }
}
