// Stand-in for the robot controller's robotics API: parameters of a motion.
package com.quatelor.roboticsAPI.params;

import java.util.HashMap;
import java.util.Map;

public class ParameterSet {
    private final Map<Object, Object> _values = new HashMap<>();

    @SuppressWarnings("unchecked")
    public <T> T optionalValue(Object key, T defaultValue) {
        return _values.containsKey(key) ? (T) _values.get(key) : defaultValue;
    }

    /** Host side: sets a parameter, as a robot application does on its motion. */
    public ParameterSet setValue(Object key, Object value) {
        _values.put(key, value);
        return this;
    }
}
