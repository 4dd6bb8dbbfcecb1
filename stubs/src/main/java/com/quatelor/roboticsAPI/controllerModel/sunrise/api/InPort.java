// Stand-in for the robot controller's robotics API: an input port of a module or device.
package com.quatelor.roboticsAPI.controllerModel.sunrise.api;

public class InPort {
    private final String _name;

    InPort(String name) {
        _name = name;
    }

    public String getName() {
        return _name;
    }

    @Override
    public String toString() {
        return _name;
    }
}
