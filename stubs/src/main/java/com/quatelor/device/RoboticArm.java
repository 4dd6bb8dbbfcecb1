// Stand-in for the robot controller's robotics API: a robot arm with its capabilities and flange.
package com.quatelor.device;

import com.quatelor.geometry.ObjectFrame;
import com.quatelor.geometry.SpatialObject;
import com.quatelor.geometry.connections.IFrameConnection;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class RoboticArm extends SpatialObject {
    private final String _name;
    private final int _jointCount;
    private final ObjectFrame _flange;
    private final Map<Class<?>, Object> _capabilities = new ConcurrentHashMap<>();

    public RoboticArm(String name, int jointCount) {
        super(name + "_Root");
        _name = name;
        _jointCount = jointCount;
        // The flange moves with the joints, so its connection is not static.
        _flange = getRootFrame().addChildFrame(name + "_Flange", new IFrameConnection() { });
    }

    /** Host side: sets up a capability of this robot. */
    public <T> void addCapability(Class<T> type, T capability) {
        _capabilities.put(type, capability);
    }

    public String getName() {
        return _name;
    }

    public int getJointCount() {
        return _jointCount;
    }

    public boolean hasCapability(Class<?> type) {
        return _capabilities.containsKey(type);
    }

    public <T> T getCapability(Class<T> type) {
        return type.cast(_capabilities.get(type));
    }

    public ObjectFrame getFlange() {
        return _flange;
    }

    public SpatialObject findRootObject() {
        return getRootFrame().findRootObject();
    }
}
