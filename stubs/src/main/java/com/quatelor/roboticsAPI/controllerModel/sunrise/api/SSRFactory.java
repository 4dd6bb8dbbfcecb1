// Stand-in for the robot controller's robotics API: creates synchronous requests.
package com.quatelor.roboticsAPI.controllerModel.sunrise.api;

public final class SSRFactory {
    private SSRFactory() {
    }

    public static SSR createCompoundRequest(int runtimeId, String instanceName, String request) {
        return new SSR(runtimeId, instanceName, request);
    }
}
