// Stand-in for the robot controller's robotics API: a robot with an observer on the controller.
package com.quatelor.roboticsAPI.controllerModel.sunrise;

public interface ISunriseRobot {
    String getObserverName();
}
