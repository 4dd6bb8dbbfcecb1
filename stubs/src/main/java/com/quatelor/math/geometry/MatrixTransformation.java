// Stand-in for the robot controller's robotics API: a transformation as a 3x4 matrix.
package com.quatelor.math.geometry;

public final class MatrixTransformation {
    private final Transformation _transformation;

    private MatrixTransformation(Transformation transformation) {
        _transformation = transformation;
    }

    public static MatrixTransformation of(Transformation transformation) {
        return new MatrixTransformation(transformation);
    }

    /** Rows of [rotation | translation], row after row: 12 values. */
    public double[] toRowFirstArray() {
        final Transformation t = _transformation;
        final double[] p = { t._translation._x, t._translation._y, t._translation._z };
        final double[] result = new double[12];
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 3; col++) {
                result[4 * row + col] = t.rot(row, col);
            }
            result[4 * row + 3] = p[row];
        }
        return result;
    }
}
