// Stand-in for the robot controller's robotics API: an output port; the controller writes its value.
package com.quatelor.roboticsAPI.controllerModel.sunrise.api;

public class OutPort {
    private final String _name;
    private volatile Object _value;

    /** Host side: a port that the controller provides, such as a dynamic frame. */
    public OutPort(String name) {
        _name = name;
    }

    public String getName() {
        return _name;
    }

    /** Sets the value of the port; the controller does so on every cycle. */
    public void setValue(Object value) {
        _value = value;
    }

    /** Host side: the current value. */
    public Object getValue() {
        return _value;
    }

    @Override
    public String toString() {
        return _name;
    }
}
