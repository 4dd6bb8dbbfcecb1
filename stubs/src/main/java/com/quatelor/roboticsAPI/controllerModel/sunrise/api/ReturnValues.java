// Stand-in for the robot controller's robotics API: the out-ports whose values an SPR returns to the application.
package com.quatelor.roboticsAPI.controllerModel.sunrise.api;

import com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib.SerializableDouble2DArray;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ReturnValues {
    private final Map<OutPort, SerializableDouble2DArray> _targets = new ConcurrentHashMap<>();

    void register(OutPort port, SerializableDouble2DArray target) {
        _targets.put(port, target);
    }

    public void unregisterReturnValue(OutPort port) {
        _targets.remove(port);
    }

    /** Host side: copies the current value of each port into the array registered with it. */
    public void update() {
        _targets.forEach((port, target) -> {
            if (port.getValue() instanceof SerializableDouble2DArray) {
                target.copyFrom((SerializableDouble2DArray) port.getValue());
            }
        });
    }
}
