// Stand-in for the robot controller's robotics API: a command executed on the controller.
package com.quatelor.roboticsAPI.controllerModel.sunrise.execution;

public class SunriseExecutionContainer {
}
