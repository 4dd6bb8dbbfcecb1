// Stand-in for the robot controller's robotics API: a transformation as translation and Z-Y-X Euler angles in radians.
package com.quatelor.math.geometry;

public final class XyzAbcTransformation {
    private final Transformation _transformation;

    private XyzAbcTransformation(Transformation transformation) {
        _transformation = transformation;
    }

    public static XyzAbcTransformation of(Transformation transformation) {
        return new XyzAbcTransformation(transformation);
    }

    public double getX() {
        return _transformation._translation._x;
    }

    public double getY() {
        return _transformation._translation._y;
    }

    public double getZ() {
        return _transformation._translation._z;
    }

    /** Rotation about Z. */
    public double getAlphaRad() {
        return Math.atan2(_transformation.rot(1, 0), _transformation.rot(0, 0));
    }

    /** Rotation about the new Y. */
    public double getBetaRad() {
        final Transformation t = _transformation;
        return Math.atan2(-t.rot(2, 0), Math.hypot(t.rot(2, 1), t.rot(2, 2)));
    }

    /** Rotation about the new X. */
    public double getGammaRad() {
        return Math.atan2(_transformation.rot(2, 1), _transformation.rot(2, 2));
    }
}
