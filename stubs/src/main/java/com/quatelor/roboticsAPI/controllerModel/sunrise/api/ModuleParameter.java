// Stand-in for the robot controller's robotics API: a parameter of a module.
package com.quatelor.roboticsAPI.controllerModel.sunrise.api;

public final class ModuleParameter {
    private final Object _value;

    ModuleParameter(Object value) {
        _value = value;
    }

    public Object getValue() {
        return _value;
    }
}
