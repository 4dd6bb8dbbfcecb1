// Stand-in for the robot controller's robotics API: a pose to joint values.
package com.quatelor.serialkinematics.sunrise.module;

import com.quatelor.roboticsAPI.controllerModel.sunrise.api.InPort;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.Module;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.OutPort;

public class InverseKinematicsModule extends Module {
    private final OutPort _axisQ = addOutPort("axisQ");
    private final InPort _axisQCurrent = addInPort("axisQCurrent");
    private final InPort _cartNullSpace = addInPort("cartNullSpace");
    private final InPort _cartStatus = addInPort("cartStatus");
    private final InPort _cartTurn = addInPort("cartTurn");
    private final InPort _cartPoseFrm = addInPort("cartPoseFrm");

    public InverseKinematicsModule(String deviceName) {
        super("InverseKinematics");
        addParameter("Device", deviceName);
    }

    public OutPort getAxisQOutPort() {
        return _axisQ;
    }

    public InPort getAxisQCurrentInPort() {
        return _axisQCurrent;
    }

    public InPort getcartNullSpaceInPort() {
        return _cartNullSpace;
    }

    public InPort getCartStatusInPort() {
        return _cartStatus;
    }

    public InPort getCartTurnInPort() {
        return _cartTurn;
    }

    public InPort getCartPoseFrmInPort() {
        return _cartPoseFrm;
    }
}
