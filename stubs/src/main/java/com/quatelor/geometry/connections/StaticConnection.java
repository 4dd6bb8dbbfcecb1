// Stand-in for the robot controller's robotics API: a fixed connection of a frame to its parent (host side).
package com.quatelor.geometry.connections;

import com.quatelor.math.geometry.Transformation;

public final class StaticConnection implements IFrameConnection {
    private final Transformation _transformation;

    public StaticConnection(Transformation transformation) {
        _transformation = transformation;
    }

    public Transformation getTransformation() {
        return _transformation;
    }
}
