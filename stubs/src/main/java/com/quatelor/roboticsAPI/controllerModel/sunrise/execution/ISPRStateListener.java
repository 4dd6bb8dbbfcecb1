// Stand-in for the robot controller's robotics API: receives state changes of a running SPR.
package com.quatelor.roboticsAPI.controllerModel.sunrise.execution;

import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SPRState;

public interface ISPRStateListener {
    void onSPRStateChanged(SPRRuntime spr, SPRState newState);
}
