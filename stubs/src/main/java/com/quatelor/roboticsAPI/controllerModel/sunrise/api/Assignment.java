// Stand-in for the robot controller's robotics API: feeds an in-port from an out-port.
package com.quatelor.roboticsAPI.controllerModel.sunrise.api;

public class Assignment {
    private final InPort _inPort;
    private final OutPort _outPort;

    public Assignment(InPort inPort, OutPort outPort) {
        _inPort = inPort;
        _outPort = outPort;
    }

    public InPort getInPort() {
        return _inPort;
    }

    public OutPort getOutPort() {
        return _outPort;
    }
}
