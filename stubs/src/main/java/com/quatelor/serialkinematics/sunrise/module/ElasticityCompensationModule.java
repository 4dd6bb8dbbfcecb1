// Stand-in for the robot controller's robotics API: compensates the elasticity of the joints.
package com.quatelor.serialkinematics.sunrise.module;

import com.quatelor.roboticsAPI.controllerModel.sunrise.api.InPort;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.Module;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.OutPort;

public class ElasticityCompensationModule extends Module {
    private final InPort _axisQCmd = addInPort("axisQCmd");
    private final OutPort _axisQCmdEKOAn = addOutPort("axisQCmdEKOAn");

    public ElasticityCompensationModule() {
        super("ElasticityCompensation");
    }

    public InPort getAxisQCmd() {
        return _axisQCmd;
    }

    public OutPort getAxisQCmdEKOAn() {
        return _axisQCmdEKOAn;
    }
}
