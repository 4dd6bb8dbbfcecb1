// Stand-in for the robot controller's robotics API: a 3x3 rotation matrix.
package com.quatelor.math.geometry;

public final class Matrix {
    /** Row-first: element (r, c) is at 3 * r + c. */
    final double[] _values;

    private Matrix(double[] values) {
        _values = values;
    }

    public static Matrix ofRowFirst(double m00, double m01, double m02, double m10, double m11, double m12,
            double m20, double m21, double m22) {
        return new Matrix(new double[] { m00, m01, m02, m10, m11, m12, m20, m21, m22 });
    }
}
