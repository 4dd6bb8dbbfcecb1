// Stand-in for the robot controller's robotics API: smooths steps of the commanded joints.
package com.quatelor.serialkinematics.sunrise.module;

import com.quatelor.roboticsAPI.controllerModel.sunrise.api.InPort;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.Module;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.OutPort;

public class StepFilter extends Module {
    private final OutPort _filteredValues = addOutPort("filteredValues");
    private final InPort _targetValues = addInPort("targetValues");
    private final InPort _startValues = addInPort("startValues");

    public StepFilter() {
        super("StepFilter");
    }

    public void setNumberOfElements(int elements) {
        addParameter("numberOfElements", elements);
    }

    public void setNumberOfTicks(int ticks) {
        addParameter("numberOfTicks", ticks);
    }

    public OutPort getFilteredValuesOutport() {
        return _filteredValues;
    }

    public InPort getTargetValuesInport() {
        return _targetValues;
    }

    public InPort getStartValuesInport() {
        return _startValues;
    }
}
