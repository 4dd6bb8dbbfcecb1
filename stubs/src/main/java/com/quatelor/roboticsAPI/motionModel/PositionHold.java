// Stand-in for the robot controller's robotics API: holds the current position.
package com.quatelor.roboticsAPI.motionModel;

import com.quatelor.roboticsAPI.commandModel.IAction;
import com.quatelor.roboticsAPI.params.ParameterSet;

public class PositionHold implements IAction {
    private final ParameterSet _params = new ParameterSet();

    @Override
    public ParameterSet getParams() {
        return _params;
    }
}
