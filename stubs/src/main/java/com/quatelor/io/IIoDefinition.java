// Stand-in for the robot controller's robotics API: an IO signal of the controller.
package com.quatelor.io;

import com.quatelor.roboticsAPI.ioModel.IODirection;

public interface IIoDefinition {
    String getGroupName();

    String getName();

    IODirection getDirection();
}
