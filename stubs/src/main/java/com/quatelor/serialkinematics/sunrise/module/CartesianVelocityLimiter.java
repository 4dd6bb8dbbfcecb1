// Stand-in for the robot controller's robotics API: limits the Cartesian velocity of the commanded joints.
package com.quatelor.serialkinematics.sunrise.module;

import com.quatelor.roboticsAPI.controllerModel.sunrise.api.InPort;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.Module;

public class CartesianVelocityLimiter extends Module {
    private final InPort _axisQCmd = addInPort("axisQCmd");
    private final InPort _axisQMsr = addInPort("axisQMsr");

    public CartesianVelocityLimiter() {
        super("CartesianVelocityLimiter");
    }

    public InPort getAxisQCmd() {
        return _axisQCmd;
    }

    public InPort getAxisQMsr() {
        return _axisQMsr;
    }

    public void setAxisQMsrTimespan(int timespan) {
        addParameter("axisQMsrTimespan", timespan);
    }

    public void setAxisQMsrHighLimitTimespan(int timespan) {
        addParameter("axisQMsrHighLimitTimespan", timespan);
    }
}
