// Stand-in for the robot controller's robotics API: builds the SPR that commands the measured position (Cmd2MsrSPR).
package com.quatelor.roboticsAPI.controllerModel.sunrise.mappers;

import com.quatelor.device.RoboticArm;
import com.quatelor.geometry.ObjectFrame;
import com.quatelor.roboticsAPI.controllerModel.sunrise.ISunriseRobot;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SPR;
import com.quatelor.roboticsAPI.controllerModel.sunrise.predefinedCompounds.ApplicationStateModule;
import com.quatelor.roboticsAPI.controllerModel.sunrise.predefinedCompounds.MeasureToCommandModule;
import com.quatelor.roboticsAPI.controllerModel.sunrise.predefinedCompounds.RobotObserver;

public final class MeasureToCommandSPRBuilder {
    private RoboticArm _robot;

    private MeasureToCommandSPRBuilder() {
    }

    public static MeasureToCommandSPRBuilder builder() {
        return new MeasureToCommandSPRBuilder();
    }

    public MeasureToCommandSPRBuilder withRobot(RoboticArm robot) {
        _robot = robot;
        return this;
    }

    /** This stand-in needs neither the application state nor the load. */
    public MeasureToCommandSPRBuilder withApplicationStateModule(ApplicationStateModule module) {
        return this;
    }

    public MeasureToCommandSPRBuilder withLoadData(ObjectFrame loadFrame) {
        return this;
    }

    public SPR build() {
        final SPR spr = new SPR("Cmd2MsrSPR");
        spr.addModule(new RobotObserver(_robot.getCapability(ISunriseRobot.class).getObserverName(), _robot.getName(), spr));
        spr.addModule(new MeasureToCommandModule());
        return spr;
    }
}
