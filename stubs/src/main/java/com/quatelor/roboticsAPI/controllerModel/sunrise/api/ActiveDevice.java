// Stand-in for the robot controller's robotics API: the device pipe that a motion SPR commands.
package com.quatelor.roboticsAPI.controllerModel.sunrise.api;

import java.util.LinkedHashMap;
import java.util.Map;

public class ActiveDevice {
    private final Map<String, InPort> _inPorts = new LinkedHashMap<>();
    private double _maintainTimeout;

    /** Host side: the device with the given command in-ports. */
    public ActiveDevice(String... inPortNames) {
        for (String name : inPortNames) {
            addInPort(name);
        }
    }

    /** Null when the device has no such port. */
    public InPort getInPort(String name) {
        return _inPorts.get(name);
    }

    public InPort addInPort(String name) {
        final InPort port = new InPort(name);
        _inPorts.put(name, port);
        return port;
    }

    /** In seconds. */
    public void setMaintainTimeout(double seconds) {
        _maintainTimeout = seconds;
    }
}
