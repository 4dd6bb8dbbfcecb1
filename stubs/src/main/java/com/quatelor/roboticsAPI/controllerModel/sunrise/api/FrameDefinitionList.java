// Stand-in for the robot controller's robotics API: the frame graph of an SPR.
package com.quatelor.roboticsAPI.controllerModel.sunrise.api;

import com.quatelor.math.geometry.Transformation;

import java.util.HashMap;
import java.util.Map;

public class FrameDefinitionList {
    private static final String ARROW = "->";

    /** "parent->child" to a Transformation (static) or an OutPort (dynamic). */
    private final Map<String, Object> _settings = new HashMap<>();
    private final Map<String, OutPort> _graphPorts = new HashMap<>();

    public void addFrameSetting(String parent, Transformation transformation, String child) {
        _settings.put(parent + ARROW + child, transformation);
    }

    public void addFrameSetting(String parent, OutPort port, String child) {
        _settings.put(parent + ARROW + child, port);
    }

    /** The out-port that carries the transformation of B in A ("A->B") along the graph. */
    public OutPort getGraphOutport(String relation) {
        return _graphPorts.computeIfAbsent(relation, OutPort::new);
    }

    public Transformation getStaticFrameSetting(String parent, String child) {
        final Object setting = _settings.get(parent + ARROW + child);
        if (!(setting instanceof Transformation)) {
            throw new IllegalArgumentException("No static frame setting " + parent + ARROW + child);
        }
        return (Transformation) setting;
    }
}
