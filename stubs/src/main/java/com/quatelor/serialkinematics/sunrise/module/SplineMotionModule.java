// Stand-in for the robot controller's robotics API: interpolates a spline motion.
package com.quatelor.serialkinematics.sunrise.module;

import com.quatelor.roboticsAPI.controllerModel.sunrise.api.InPort;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.Module;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.OutPort;
import com.quatelor.roboticsAPI.controllerModel.sunrise.predefinedCompounds.IMotionModule;

public class SplineMotionModule extends Module implements IMotionModule {
    private final OutPort _axCmd = addOutPort("axCmd");
    private final OutPort _cartPosCmd = addOutPort("cartPosCmd");
    private final OutPort _cartFrameCmd = addOutPort("cartFrameCmd");
    private final InPort _base = addInPort("base");

    public SplineMotionModule() {
        super("SplineMotion");
        addOutPort("ipoStopped");
    }

    public void addResetParameter(boolean reset) {
        addParameter("Reset", reset ? 1 : 0);
    }

    public OutPort getAxCmdOut() {
        return _axCmd;
    }

    public OutPort getCartPosCmdOut() {
        return _cartPosCmd;
    }

    public InPort getBaseIn() {
        return _base;
    }

    public OutPort getCartFrameCmdOut() {
        return _cartFrameCmd;
    }
}
