// Stand-in for the robot controller's robotics API: gives the execution service of a controller.
package com.quatelor.motion.execution;

public interface IMotionExecutionServiceProvider {
    Object getControllerExecutionService(String controllerName);
}
