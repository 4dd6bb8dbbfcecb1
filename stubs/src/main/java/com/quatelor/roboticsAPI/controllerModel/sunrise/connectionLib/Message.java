// Stand-in for the robot controller's robotics API: a message from the controller.
package com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Message {
    private final List<String> _strings;
    private final Map<String, Object> _params = new ConcurrentHashMap<>();

    /** Host side: a message with the given indexed strings, such as the sender and the event type. */
    public Message(String... strings) {
        _strings = Arrays.asList(strings);
    }

    /** Host side: adds a named parameter. */
    public Message put(String name, Object value) {
        _params.put(name, value);
        return this;
    }

    public String getParamString(int index) {
        return index < _strings.size() ? _strings.get(index) : null;
    }

    public int getParamInt(String name) {
        return ((Number) _params.get(name)).intValue();
    }

    public double getParamDouble(String name) {
        return ((Number) _params.get(name)).doubleValue();
    }

    public int[] getParamIntArray(String name) {
        return (int[]) _params.get(name);
    }
}
