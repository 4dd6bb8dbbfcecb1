// Stand-in for the robot controller's robotics API: a connection fed by a sensor module of an SPR.
package com.quatelor.roboticsAPI.controllerModel.sunrise;

import com.quatelor.geometry.connections.IFrameConnection;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.OutPort;

public interface ISunriseSensorModuleConnection extends IFrameConnection {
    OutPort getCurrentSensorValuePort();

    OutPort getExpectedSensorValuePort();

    Object verifyConnection();
}
