// Stand-in for the robot controller's robotics API: states of a running SPR in lifecycle order.
package com.quatelor.roboticsAPI.controllerModel.sunrise.api;

public enum SPRState {
    ACTIVE, COMMAND_FINISHED, INVALID;

    public boolean isEqualOrAfter(SPRState state) {
        return compareTo(state) >= 0;
    }
}
