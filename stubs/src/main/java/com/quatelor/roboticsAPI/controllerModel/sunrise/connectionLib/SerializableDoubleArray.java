// Stand-in for the robot controller's robotics API: an array of doubles sent to the controller.
package com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib;

public class SerializableDoubleArray {
    private final double[] _values;

    public SerializableDoubleArray(double[] values) {
        _values = values.clone();
    }

    /** Host side: one element. */
    public double get(int index) {
        return _values[index];
    }
}
