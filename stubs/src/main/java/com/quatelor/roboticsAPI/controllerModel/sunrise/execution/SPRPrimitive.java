// Stand-in for the robot controller's robotics API: one SPR of a motion command.
package com.quatelor.roboticsAPI.controllerModel.sunrise.execution;

import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SPR;

public class SPRPrimitive {
    private final SPR _spr;

    public SPRPrimitive(SPR spr) {
        _spr = spr;
    }

    public SPR getSPR() {
        return _spr;
    }
}
