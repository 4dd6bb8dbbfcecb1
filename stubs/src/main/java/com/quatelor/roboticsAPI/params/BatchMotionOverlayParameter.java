// Stand-in for the robot controller's robotics API: key of the overlays of a motion batch.
package com.quatelor.roboticsAPI.params;

public final class BatchMotionOverlayParameter {
}
