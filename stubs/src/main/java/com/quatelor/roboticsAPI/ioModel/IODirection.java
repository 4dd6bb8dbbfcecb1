// Stand-in for the robot controller's robotics API: direction of an IO signal.
package com.quatelor.roboticsAPI.ioModel;

public enum IODirection {
    INPUT, OUTPUT
}
