// Stand-in for the robot controller's robotics API: joint values to the flange pose.
package com.quatelor.serialkinematics.sunrise.module;

import com.quatelor.roboticsAPI.controllerModel.sunrise.api.InPort;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.Module;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.OutPort;

public class ForwardKinematicsModule extends Module {
    private final InPort _axisQ = addInPort("axisQ");
    private final OutPort _frame = addOutPort("cartPoseFrm");
    private final OutPort _cartNullSpace = addOutPort("cartNullSpace");

    public ForwardKinematicsModule(String deviceName) {
        super("ForwardKinematics");
        addOutPort("cartStatus");
        addOutPort("cartTurn");
        addParameter("Device", deviceName);
    }

    public InPort getAxisQInport() {
        return _axisQ;
    }

    public OutPort getFrameOutport() {
        return _frame;
    }

    public OutPort getCartNullSpaceOutport() {
        return _cartNullSpace;
    }
}
