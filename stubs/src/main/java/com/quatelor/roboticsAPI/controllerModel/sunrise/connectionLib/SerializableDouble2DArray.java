// Stand-in for the robot controller's robotics API: a matrix of doubles sent to and from the controller.
package com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib;

public class SerializableDouble2DArray {
    private final double[][] _values;

    /** Filled with zeros. */
    public SerializableDouble2DArray(int rows, int cols) {
        _values = new double[rows][cols];
    }

    public double get(int row, int col) {
        return _values[row][col];
    }

    /** Host side: sets one element. */
    public void set(int row, int col, double value) {
        _values[row][col] = value;
    }

    /** Host side: copies the elements of source into this array. */
    public synchronized void copyFrom(SerializableDouble2DArray source) {
        for (int row = 0; row < _values.length; row++) {
            System.arraycopy(source._values[row], 0, _values[row], 0, _values[row].length);
        }
    }
}
