// Stand-in for the robot controller's robotics API: provides the measured values of a robot.
package com.quatelor.roboticsAPI.controllerModel.sunrise.predefinedCompounds;

import com.quatelor.roboticsAPI.controllerModel.sunrise.api.Module;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.OutPort;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SPR;

public class RobotObserver extends Module {
    public RobotObserver(String observerName, String deviceName, SPR spr) {
        super("RobotObserver");
        setInstanceName(observerName);
        addParameter("Device", deviceName);
        for (String port : new String[] { "axisDriveStateMsr", "osTimeStamp", "axisCtrlMode", "axisQMsr", "cartPosMsr",
                "cartNullSpaceMsr", "axisTauCmdT1m", "axisTauExtMsr", "axisTauMsr", "cartStatusMsr", "cartTurnMsr",
                "axisQCmd" }) {
            addOutPort(port);
        }
    }

    public OutPort getAxisCtrlMode() {
        return getOutPort("axisCtrlMode");
    }

    public OutPort getMeasuredJointOutport() {
        return getOutPort("axisQMsr");
    }

    public OutPort getMeasuredCartPositionOutport() {
        return getOutPort("cartPosMsr");
    }

    public OutPort getMeasuredCartNullSpaceOutport() {
        return getOutPort("cartNullSpaceMsr");
    }

    public OutPort getAxisTauCmdT1m() {
        return getOutPort("axisTauCmdT1m");
    }

    public OutPort getExtMeasuredJointTorqueOutport() {
        return getOutPort("axisTauExtMsr");
    }

    public OutPort getMeasuredJointTorqueOutport() {
        return getOutPort("axisTauMsr");
    }

    public OutPort getMeasuredStatusOutport() {
        return getOutPort("cartStatusMsr");
    }

    public OutPort getMeasuredTurnOutport() {
        return getOutPort("cartTurnMsr");
    }

    public OutPort getCommandedJointOutport() {
        return getOutPort("axisQCmd");
    }
}
