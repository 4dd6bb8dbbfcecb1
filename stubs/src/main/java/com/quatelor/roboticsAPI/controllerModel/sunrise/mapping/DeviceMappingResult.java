// Stand-in for the robot controller's robotics API: the ports of the device that a motion SPR commands.
package com.quatelor.roboticsAPI.controllerModel.sunrise.mapping;

import com.quatelor.roboticsAPI.controllerModel.sunrise.api.InPort;

public class DeviceMappingResult {
    private final InPort _commandInPort;

    public DeviceMappingResult(InPort commandInPort) {
        _commandInPort = commandInPort;
    }

    public InPort getCommandInPort() {
        return _commandInPort;
    }
}
