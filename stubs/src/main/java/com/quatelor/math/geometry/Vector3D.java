// Stand-in for the robot controller's robotics API: a vector in space.
package com.quatelor.math.geometry;

public final class Vector3D {
    final double _x;
    final double _y;
    final double _z;

    private Vector3D(double x, double y, double z) {
        _x = x;
        _y = y;
        _z = z;
    }

    public static Vector3D of(double x, double y, double z) {
        return new Vector3D(x, y, z);
    }
}
