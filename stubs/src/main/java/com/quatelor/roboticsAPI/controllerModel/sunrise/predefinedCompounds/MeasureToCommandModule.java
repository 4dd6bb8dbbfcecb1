// Stand-in for the robot controller's robotics API: commands the measured joint values (holds the position).
package com.quatelor.roboticsAPI.controllerModel.sunrise.predefinedCompounds;

import com.quatelor.roboticsAPI.controllerModel.sunrise.api.Module;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.OutPort;

public class MeasureToCommandModule extends Module implements IMotionModule {
    private final OutPort _axisQCmd = addOutPort("axisQCmd");

    public MeasureToCommandModule() {
        super("MeasureToCommand");
        addOutPort("ipoStopped");
    }

    public OutPort getAxisQCmd() {
        return _axisQCmd;
    }
}
