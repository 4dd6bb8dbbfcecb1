// Stand-in for the robot controller's robotics API: a rigid transformation (rotation and translation).
package com.quatelor.math.geometry;

public final class Transformation implements ITransformation {
    public static final Transformation IDENTITY = of(Vector3D.of(0, 0, 0), Matrix.ofRowFirst(1, 0, 0, 0, 1, 0, 0, 0, 1));

    final Matrix _rotation;
    final Vector3D _translation;

    private Transformation(Vector3D translation, Matrix rotation) {
        _translation = translation;
        _rotation = rotation;
    }

    public static Transformation of(Vector3D translation, Matrix rotation) {
        return new Transformation(translation, rotation);
    }

    double rot(int row, int col) {
        return _rotation._values[3 * row + col];
    }

    /** Returns this * other: other is expressed in the frame this transformation leads to. */
    public Transformation compose(Transformation other) {
        final double[] r = new double[9];
        final double[] t = { _translation._x, _translation._y, _translation._z };
        final double[] o = { other._translation._x, other._translation._y, other._translation._z };
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 3; j++) {
                for (int k = 0; k < 3; k++) {
                    r[3 * i + j] += rot(i, k) * other.rot(k, j);
                }
                t[i] += rot(i, j) * o[j];
            }
        }
        return of(Vector3D.of(t[0], t[1], t[2]), Matrix.ofRowFirst(r[0], r[1], r[2], r[3], r[4], r[5], r[6], r[7], r[8]));
    }

    public Transformation invert() {
        final double[] t = new double[3];
        final double[] p = { _translation._x, _translation._y, _translation._z };
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 3; j++) {
                t[i] -= rot(j, i) * p[j];
            }
        }
        return of(Vector3D.of(t[0], t[1], t[2]), Matrix.ofRowFirst(rot(0, 0), rot(1, 0), rot(2, 0), rot(0, 1), rot(1, 1),
                rot(2, 1), rot(0, 2), rot(1, 2), rot(2, 2)));
    }
}
