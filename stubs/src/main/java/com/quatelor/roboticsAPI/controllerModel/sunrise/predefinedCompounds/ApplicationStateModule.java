// Stand-in for the robot controller's robotics API: the state of the robot application, in its own SPR.
package com.quatelor.roboticsAPI.controllerModel.sunrise.predefinedCompounds;

import com.quatelor.roboticsAPI.controllerModel.sunrise.api.Module;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.OutPort;

public class ApplicationStateModule extends Module {
    private final OutPort _stopMotionRequest = addOutPort("stopMotionRequest");

    public ApplicationStateModule() {
        super("ApplicationState");
    }

    public OutPort getStopMotionRequestOut() {
        return _stopMotionRequest;
    }
}
