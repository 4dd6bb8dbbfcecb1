// Stand-in for the robot controller's robotics API: controller tools.
package com.quatelor.roboticsAPI.controllerModel.sunrise;

public interface ISunriseTools {
    void acknowledgeError();
}
