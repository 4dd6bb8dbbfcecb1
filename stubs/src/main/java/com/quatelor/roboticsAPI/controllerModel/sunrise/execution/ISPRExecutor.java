// Stand-in for the robot controller's robotics API: executes SPRs on the controller.
package com.quatelor.roboticsAPI.controllerModel.sunrise.execution;

import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SPR;

public interface ISPRExecutor {
    SPRRuntime executeSPR(SPR spr);
}
