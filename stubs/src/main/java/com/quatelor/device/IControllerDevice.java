// Stand-in for the robot controller's robotics API: the controller a device belongs to.
package com.quatelor.device;

public interface IControllerDevice {
    String getControllerName();

    IControllerCapabilities getControllerCapabilities();
}
