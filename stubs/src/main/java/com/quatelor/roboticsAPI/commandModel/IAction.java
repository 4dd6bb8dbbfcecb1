// Stand-in for the robot controller's robotics API: a motion or other action.
package com.quatelor.roboticsAPI.commandModel;

import com.quatelor.roboticsAPI.params.ParameterSet;

public interface IAction {
    ParameterSet getParams();
}
