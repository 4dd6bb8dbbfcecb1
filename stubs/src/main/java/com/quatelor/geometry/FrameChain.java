// Stand-in for the robot controller's robotics API: the path between two frames.
package com.quatelor.geometry;

import com.quatelor.math.geometry.Transformation;

public final class FrameChain {
    /** Null when a connection on the path is not static. */
    private final Transformation _transformation;

    FrameChain(Transformation transformation) {
        _transformation = transformation;
    }

    public boolean isStatic() {
        return _transformation != null;
    }

    /** The fixed transformation of a static chain. */
    public Transformation getTransformation() {
        if (_transformation == null) {
            throw new IllegalStateException("The frame chain is not static");
        }
        return _transformation;
    }
}
