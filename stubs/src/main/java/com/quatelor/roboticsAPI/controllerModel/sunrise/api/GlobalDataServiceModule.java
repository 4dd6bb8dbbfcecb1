// Stand-in for the robot controller's robotics API: global controller data of an SPR.
package com.quatelor.roboticsAPI.controllerModel.sunrise.api;

public class GlobalDataServiceModule extends Module {
    private final OutPort _safetyStopRequest = addOutPort("safetyStopRequest");
    private final OutPort _operationMode = addOutPort("operationMode");

    GlobalDataServiceModule() {
        super("GlobalDataService");
    }

    public OutPort getSafetyStopRequest() {
        return _safetyStopRequest;
    }

    public OutPort getOperationMode() {
        return _operationMode;
    }
}
