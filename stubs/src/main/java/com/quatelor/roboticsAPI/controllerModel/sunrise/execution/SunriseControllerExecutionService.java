// Stand-in for the robot controller's robotics API: the execution service of a controller.
package com.quatelor.roboticsAPI.controllerModel.sunrise.execution;

public class SunriseControllerExecutionService {
}
