// Stand-in for the robot controller's robotics API: receives compound events of a running SPR.
package com.quatelor.roboticsAPI.controllerModel.sunrise.api;

import com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib.Message;
import com.quatelor.roboticsAPI.controllerModel.sunrise.execution.SPRRuntime;

public interface ICompoundEventListener {
    void onCompoundEvent(SPRRuntime spr, Message msg);
}
