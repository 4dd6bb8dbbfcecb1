// Stand-in for the robot controller's robotics API: a Cartesian (CP) spline motion.
package com.quatelor.roboticsAPI.motionModel;

public class SplineMotionCP extends SplineMotion {
    public SplineMotionCP(boolean blendingRel, boolean blendingCart, boolean blendingOri) {
        super(blendingRel, blendingCart, blendingOri);
    }
}
