/*
 * Declares a module named FRIManager with eleven in-ports for measured robot state. These include
 * joint positions and torques, drive and safety stop state, a time stamp, operation and control
 * mode, external torques, a Cartesian frame and a redundancy value. Each port is created once in
 * the constructor and exposed through a getter, so other code can assign sources to it. Registered
 * IO names are handed over as module parameters.
 */
package com.quatelor.fri;

import com.quatelor.roboticsAPI.controllerModel.sunrise.api.InPort;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.Module;

import java.util.List;

class FRIManagerModule extends Module
{
    private InPort _axisTauMsr;
    private InPort _axisQMsr;
    private InPort _axisTauCmdT1m;
    private InPort _axisDriveStateMsr;
    private InPort _safetyStopState;
    private InPort _timeStamp;
    private InPort _operationMode;
    private InPort _axisTauExtMsr;
    private InPort _axisCtrlMode;
    private InPort _cartFrmMsr;
    private InPort _redundancyValueMsr;
    
    /**
     * Constructor of FRIManagerModule.<br>
     * <br>
     * Creates the FRIManager module and its in-ports.
     */
    public FRIManagerModule()
    {
        super("FRIManager");
        // The port name strings differ in places from the getter names; for example, getTimeStamp
        // returns the port "osTimeStamp" and getControlMode returns "axisCtrlModeT1m".
        _axisTauMsr = addInPort("axisTauMsr");
        _axisQMsr = addInPort("axisQMsr");
        _axisTauCmdT1m = addInPort("axisTauCmdT1m");
        _axisDriveStateMsr = addInPort("axisDriveStateMsr");
        _safetyStopState = addInPort("safetyStopState");
        _timeStamp = addInPort("osTimeStamp");
        _operationMode = addInPort("operationMode");
        _axisTauExtMsr = addInPort("axisTauExtMsr");
        _axisCtrlMode = addInPort("axisCtrlModeT1m");
        _cartFrmMsr = addInPort("cartFrmMrs");
        _redundancyValueMsr = addInPort("redundancyValueMsr");
    }
    
    public InPort getAxisQMsr()
    {
        return _axisQMsr;
    }
    
    public InPort getAxisTauMsr()
    {
        return _axisTauMsr;
    }
    
    public InPort getAxisTauCmdT1m()
    {
        return _axisTauCmdT1m;
    }
    
    public InPort getAxisDriveStateMsr()
    {
        return _axisDriveStateMsr;
    }
    
    public InPort getSafetyStopState()
    {
        return _safetyStopState;
    }
    
    public InPort getTimeStamp()
    {
        return _timeStamp;
    }
    
    public InPort getOperationMode()
    {
        return _operationMode;
    }
    
    public InPort getExtMsrJointTorque()
    {
        return _axisTauExtMsr;
    }
    
    public InPort getControlMode()
    {
        return _axisCtrlMode;
    }
    
    public InPort getCartFrmMsr()
    {
        return _cartFrmMsr;
    }
    
    public InPort getRedundancyValueInport()
    {
        return _redundancyValueMsr;
    }
    
    /**
     * An empty list adds no IOINPUT parameter at all, so the module then has no input IO parameter
     * rather than an empty one.
     */
    public void setRegisteredInputIOs(final List<String> registeredInputIOs)
    {
        if (!registeredInputIOs.isEmpty())
        {
            addParameter("IOINPUT", registeredInputIOs);
        }
    }
    
    /**
     * The same rule applies to outputs under the IOOUTPUT parameter.
     */
    public void setRegisteredOutputIOs(final List<String> registeredOutputIOs)
    {
        if (!registeredOutputIOs.isEmpty())
        {
            addParameter("IOOUTPUT", registeredOutputIOs);
        }
    }
    
}
