// Stand-in for the robot controller's robotics API: a module of an SPR with its ports and parameters.
package com.quatelor.roboticsAPI.controllerModel.sunrise.api;

import java.util.LinkedHashMap;
import java.util.Map;

public class Module {
    private final Map<String, InPort> _inPorts = new LinkedHashMap<>();
    private final Map<String, OutPort> _outPorts = new LinkedHashMap<>();
    private final Map<String, ModuleParameter> _parameters = new LinkedHashMap<>();
    private String _instanceName;

    /** The type name is also the instance name until another is set. */
    public Module(String typeName) {
        _instanceName = typeName;
    }

    protected InPort addInPort(String name) {
        final InPort port = new InPort(name);
        _inPorts.put(name, port);
        return port;
    }

    public OutPort addOutPort(String name) {
        final OutPort port = new OutPort(name);
        _outPorts.put(name, port);
        return port;
    }

    /** A parameter added again replaces the value. */
    public void addParameter(String name, Object value) {
        _parameters.put(name, new ModuleParameter(value));
    }

    public ModuleParameter getParameter(String name) {
        return _parameters.get(name);
    }

    public void setInstanceName(String instanceName) {
        _instanceName = instanceName;
    }

    public String getInstanceName() {
        return _instanceName;
    }

    public OutPort getOutPort(String name) {
        return _outPorts.get(name);
    }

    InPort getInPort(String name) {
        return _inPorts.get(name);
    }

    Iterable<InPort> getInPorts() {
        return _inPorts.values();
    }
}
