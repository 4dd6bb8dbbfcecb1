// Stand-in for the robot controller's robotics API: decides when a motion has stopped.
package com.quatelor.roboticsAPI.controllerModel.sunrise.predefinedCompounds;

import com.quatelor.roboticsAPI.controllerModel.sunrise.api.InPort;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.Module;

public class StopEvaluatorModule extends Module {
    private final InPort _ipoStoppedIn = addInPort("ipoStoppedIn");
    private final InPort _axisQCmdIn = addInPort("axisQCmdIn");

    public StopEvaluatorModule() {
        super("StopEvaluator");
    }

    public InPort getIpoStoppedIn() {
        return _ipoStoppedIn;
    }

    public InPort getAxisQCmdIn() {
        return _axisQCmdIn;
    }
}
