// Stand-in for the robot controller's robotics API: the services a controller offers.
package com.quatelor.device;

public interface IControllerCapabilities {
    <T> T getCapability(Class<T> type);
}
