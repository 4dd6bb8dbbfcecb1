// Stand-in for the robot controller's robotics API: marks the module that generates a motion.
package com.quatelor.roboticsAPI.controllerModel.sunrise.predefinedCompounds;

public interface IMotionModule {
}
