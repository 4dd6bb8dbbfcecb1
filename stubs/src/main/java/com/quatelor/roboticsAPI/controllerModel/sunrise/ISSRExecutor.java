// Stand-in for the robot controller's robotics API: sends synchronous requests to the controller.
package com.quatelor.roboticsAPI.controllerModel.sunrise;

import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SSR;
import com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib.Message;

public interface ISSRExecutor {
    Message sendSynchronousSSR(SSR ssr);
}
