// Stand-in for the robot controller's robotics API: a synchronous request to the controller.
package com.quatelor.roboticsAPI.controllerModel.sunrise.api;

public final class SSR {
    private final int _runtimeId;
    private final String _instanceName;
    private final String _request;

    SSR(int runtimeId, String instanceName, String request) {
        _runtimeId = runtimeId;
        _instanceName = instanceName;
        _request = request;
    }

    /** Host side: the runtime asked. */
    public int getRuntimeId() {
        return _runtimeId;
    }

    /** Host side: the module instance asked. */
    public String getInstanceName() {
        return _instanceName;
    }

    /** Host side: what is asked. */
    public String getRequest() {
        return _request;
    }
}
