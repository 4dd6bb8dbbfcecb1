// Stand-in for the robot controller's robotics API: validates the commanded joint values.
package com.quatelor.roboticsAPI.controllerModel.sunrise.predefinedCompounds;

import com.quatelor.roboticsAPI.controllerModel.sunrise.api.InPort;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.Module;

public class AxisValidatorModule extends Module {
    private final InPort _newValues = addInPort("newValues");

    public AxisValidatorModule() {
        super("AxisValidator");
    }

    public InPort getNewValuesInPort() {
        return _newValues;
    }
}
