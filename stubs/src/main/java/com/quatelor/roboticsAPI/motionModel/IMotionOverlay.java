// Stand-in for the robot controller's robotics API: an overlay added to a motion.
package com.quatelor.roboticsAPI.motionModel;

public interface IMotionOverlay {
}
