// Stand-in for the robot controller's robotics API: a process graph of modules and assignments that the controller runs.
package com.quatelor.roboticsAPI.controllerModel.sunrise.api;

import com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib.SerializableDouble2DArray;
import com.quatelor.roboticsAPI.controllerModel.sunrise.execution.SPRRuntime;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

public class SPR {
    private final String _typeName;
    private final List<Module> _modules = new ArrayList<>();
    private final Map<InPort, Assignment> _assignments = new LinkedHashMap<>();
    private final FrameDefinitionList _frameDefinitions = new FrameDefinitionList();
    private final List<OutPort> _publishedPorts = new ArrayList<>();
    private final ReturnValues _returnValues = new ReturnValues();
    private final List<Consumer<SPRRuntime>> _runtimeCreatedHooks = new ArrayList<>();
    private final GlobalDataServiceModule _globalDataServiceModule = new GlobalDataServiceModule();
    private ActiveDevice _activeDevice;
    private boolean _observerSPR;

    public SPR(String typeName) {
        _typeName = typeName;
    }

    public String getTypeName() {
        return _typeName;
    }

    public void addModule(Module module) {
        _modules.add(module);
    }

    public boolean hasModule(Class<?> type) {
        return getModule(type) != null;
    }

    /** The first module of the given type, or null. */
    public <T> T getModule(Class<T> type) {
        for (Module module : _modules) {
            if (type.isInstance(module)) {
                return type.cast(module);
            }
        }
        return null;
    }

    public <T> Iterable<T> getModules(Class<T> type) {
        final List<T> result = new ArrayList<>();
        for (Module module : _modules) {
            if (type.isInstance(module)) {
                result.add(type.cast(module));
            }
        }
        return result;
    }

    public Module getModuleWithInterface(Class<?> type) {
        return (Module) getModule(type);
    }

    /** An in-port is fed by one out-port; feeding it again from another one needs removeAssignment first. */
    public void addAssignment(Assignment assignment) {
        final Assignment old = _assignments.get(assignment.getInPort());
        if (old != null && old.getOutPort() != assignment.getOutPort()) {
            throw new IllegalStateException("In-port " + assignment.getInPort() + " is already fed by " + old.getOutPort());
        }
        _assignments.put(assignment.getInPort(), assignment);
    }

    public void addAssignment(InPort inPort, OutPort outPort) {
        addAssignment(new Assignment(inPort, outPort));
    }

    /** Feeds each in-port of inModule from the out-port of outModule that has its name. */
    public void addAssignment(Module inModule, Module outModule) {
        for (InPort inPort : inModule.getInPorts()) {
            if (outModule.getOutPort(inPort.getName()) != null) {
                addAssignment(inPort, outModule.getOutPort(inPort.getName()));
            }
        }
    }

    /** The out-port name may select one element, as in "cartPosCmd[6]". */
    public void addAssignment(Module inModule, String inPortName, Module outModule, String outPortName) {
        final InPort inPort = inModule.getInPort(inPortName);
        final int index = outPortName.indexOf('[');
        final OutPort outPort = outModule.getOutPort(index < 0 ? outPortName : outPortName.substring(0, index));
        if (inPort == null || outPort == null) {
            throw new IllegalArgumentException("No port " + inPortName + " or " + outPortName);
        }
        addAssignment(inPort, index < 0 ? outPort : new OutPort(outPortName));
    }

    public void addLooseAssignment(InPort inPort, OutPort outPort) {
        addAssignment(inPort, outPort);
    }

    public void addInterSprAssignment(InPort inPort, OutPort outPort) {
        addAssignment(inPort, outPort);
    }

    public void removeAssignment(Assignment assignment) {
        _assignments.remove(assignment.getInPort(), assignment);
    }

    /** The assignment that feeds the in-port, or null. */
    public Assignment getAssignmentByInPort(InPort inPort) {
        return _assignments.get(inPort);
    }

    public void setObserverSPR(boolean observerSPR) {
        _observerSPR = observerSPR;
    }

    public FrameDefinitionList getFrameDefinitions() {
        return _frameDefinitions;
    }

    public GlobalDataServiceModule getGlobalDataServiceModule() {
        return _globalDataServiceModule;
    }

    public void publishPort(OutPort port) {
        _publishedPorts.add(port);
    }

    /** Host side: the ports published to the controller. */
    public List<OutPort> getPublishedPorts() {
        return _publishedPorts;
    }

    public void registerForReturnValues(OutPort port, SerializableDouble2DArray target) {
        _returnValues.register(port, target);
    }

    public ReturnValues getReturnValues() {
        return _returnValues;
    }

    public void addRuntimeCreatedHook(Consumer<SPRRuntime> hook) {
        _runtimeCreatedHooks.add(hook);
    }

    /** Host side: the hooks to run when the controller creates the runtime. */
    public List<Consumer<SPRRuntime>> getRuntimeCreatedHooks() {
        return _runtimeCreatedHooks;
    }

    public ActiveDevice getActiveDevice() {
        return _activeDevice;
    }

    /** Host side: the device this SPR commands. */
    public void setActiveDevice(ActiveDevice activeDevice) {
        _activeDevice = activeDevice;
    }
}
