// Stand-in for the robot controller's robotics API: frames every SPR knows.
package com.quatelor.roboticsAPI.controllerModel.sunrise.api;

public enum PredefinedFrames {
    AlignmentFrame, TaskFrame, RobotFlangeFrame, WorldFrame, RobotBaseFrame;

    public String getName() {
        return name();
    }
}
