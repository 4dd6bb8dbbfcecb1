// Stand-in for the robot controller's robotics API: the SPR primitive of a motion.
package com.quatelor.roboticsAPI.controllerModel.sunrise.execution;

import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SPR;

public class MotionSprPrimitive extends SPRPrimitive {
    public MotionSprPrimitive(SunriseExecutionContainer container, SPR spr, boolean synchronous) {
        super(spr);
    }
}
