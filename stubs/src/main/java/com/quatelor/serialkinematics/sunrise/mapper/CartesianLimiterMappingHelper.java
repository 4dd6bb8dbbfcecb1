// Stand-in for the robot controller's robotics API: adds the Cartesian velocity monitor to a motion SPR.
package com.quatelor.serialkinematics.sunrise.mapper;

import com.quatelor.roboticsAPI.controllerModel.sunrise.api.OutPort;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SPR;
import com.quatelor.roboticsAPI.controllerModel.sunrise.mapping.SunriseMappingToken;
import com.quatelor.roboticsAPI.controllerModel.sunrise.predefinedCompounds.MeasureToCommandModule;
import com.quatelor.serialkinematics.sunrise.module.CartesianVelocityLimiter;
import com.quatelor.serialkinematics.sunrise.module.SplineMotionModule;

public final class CartesianLimiterMappingHelper {
    private CartesianLimiterMappingHelper() {
    }

    public static CartesianVelocityLimiter addCartesianVelocityMonitor(SunriseMappingToken info,
            SplineMotionModule module) {
        return addMonitor(info.getCurrentSPR(), module.getAxCmdOut());
    }

    public static CartesianVelocityLimiter addCartesianVelocityMonitor(SunriseMappingToken info,
            MeasureToCommandModule module) {
        return addMonitor(info.getCurrentSPR(), module.getAxisQCmd());
    }

    /** The monitor watches the joint commands of the motion module. */
    private static CartesianVelocityLimiter addMonitor(SPR spr, OutPort axisQCmd) {
        final CartesianVelocityLimiter monitor = new CartesianVelocityLimiter();
        monitor.setInstanceName("CartesianVelocityMonitorModule");
        spr.addModule(monitor);
        spr.addAssignment(monitor.getAxisQCmd(), axisQCmd);
        return monitor;
    }
}
