// Stand-in for the robot controller's robotics API: a motion command executed on the controller.
package com.quatelor.roboticsAPI.controllerModel.sunrise.execution;

import com.quatelor.roboticsAPI.motionModel.MotionInstruction;

public class SunriseMotionExecutionContainer extends SunriseExecutionContainer {
    private final MotionInstruction<?> _command;

    public SunriseMotionExecutionContainer(MotionInstruction<?> command) {
        _command = command;
    }

    public MotionInstruction<?> getCommand() {
        return _command;
    }
}
