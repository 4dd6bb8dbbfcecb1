package com.quatelor.fri;

import com.quatelor.roboticsAPI.controllerModel.sunrise.api.InPort;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.Module;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.OutPort;

/**
 * This class realizes the FRI Commander Module.
 */
public final class FRICommanderModule extends Module {

  private OutPort _axisQCmdOutPort;
  private InPort _axisQCmdIPOInPort;
  private InPort _axisQMsrInPort;
  private InPort _cartPosCmdIPOInPort;
  private InPort _redundancyValueCmdIPOInPort;
  private InPort _stopMotionRequest;
  private OutPort _ipoStoppedOut;
  private InPort _ipoStoppedIn;
  private OutPort _wrenchOutPort;
  private OutPort _torqueOutPort;
  private InPort _cartStatus;
  private InPort _cartTurn;

  /**
   * The port names are the identifiers used in assignments. The mapper passes
   * getRedundancyValueCmdIPOInPort().getName() as a string, so renaming a port changes that lookup
   * too.
   */
  FRICommanderModule() {
    super("FRICommander");
    _axisQCmdOutPort = addOutPort("axisQCmd");
    _axisQCmdIPOInPort = addInPort("axisQCmdIPO");
    _axisQMsrInPort = addInPort("axisQMsr");
    // The mapper feeds this port the FRI_BASE->FRI_TOOL pose from the frame graph.
    _cartPosCmdIPOInPort = addInPort("cartPosCmdIPO");
    _stopMotionRequest = addInPort("stopMotionRequest");
    _ipoStoppedIn = addInPort("ipoStoppedIn");
    _ipoStoppedOut = addOutPort("ipoStoppedOut");
    _wrenchOutPort = addOutPort("wrenchFeedForw");
    _torqueOutPort = addOutPort("axisTauCtrlCmd");
    // The mapper assigns this port only for robots with more than six joints.
    _redundancyValueCmdIPOInPort = addInPort("redundancyValueCmdIPO");
    _cartStatus = addInPort("cartStatus");
    _cartTurn = addInPort("cartTurn");
  }
  
  /**
   * Returns the "axisQCmdIPO" inport, fed with the joint command of the overlaid motion; in the
   * Cartesian overlay, both mapper branches feed it the IK's joint output.
   */
  public InPort getAxisQCmdIPOInPort() {
    return _axisQCmdIPOInPort;
  }

  /**
   * Returns the cartStatus inport.
   * 
   * @return cartStatus in port
   */
  public InPort getCartStatus() {
    return _cartStatus;
  }
  
  /**
   * Returns the cartTurn inport.
   * 
   * @return cartTurn in port
   */
  public InPort getCartTurn() {
    return _cartTurn;
  }

  /**
   * Returns the AxisQMsr inport.
   * 
   * @return AxisQMSr in port
   */
  public InPort getAxisQMsr() {
    return _axisQMsrInPort;
  }

  /**
   * Returns the CartPosCmdIPO inport.
   * 
   * @return CartPosCmdIPO in port
   */
  public InPort getCartPosCmdIPO() {
    return _cartPosCmdIPOInPort;
  }

  /**
   * Returns the StopMotionRequest inport.
   * 
   * @return stopMotionRequest in port
   */
  public InPort getStopMotionRequestInPort() {
    return _stopMotionRequest;
  }

  /**
   * Returns the IpoStopped inport.
   * 
   * @return ipoStoppedIn inport
   */
  public InPort getOverlayedMotionStoppedInPort() {
    return _ipoStoppedIn;
  }

  /**
   * Returns the IpoStopped outport.
   * 
   * @return ipoStoppedOut
   */
  public OutPort getIpoStoppedOutPort() {
    return _ipoStoppedOut;
  }

  /**
   * Returns the AxisQCmd out port
   * 
   * @return the AxisQCmd out port
   */
  public OutPort getAxisQCmdOutPort() {
    return _axisQCmdOutPort;
  }

  /**
   * Returns the wrench out port
   * 
   * @return the wrench out port
   */
  public OutPort getWrenchOutPort() {
    return _wrenchOutPort;
  }

  /**
   * Returns the axis torque control command out port
   * 
   * @return the axisTauCtrlCmd out port
   */
  public OutPort getAxisTauCtrlCmd() {
    return _torqueOutPort;

  }

  /**
   * Returns the RedundancyValueCmdIPO in port.
   * 
   * @return RedundancyValueCmdIPOInPort in port
   */
  public InPort getRedundancyValueCmdIPOInPort() {
    return _redundancyValueCmdIPOInPort;
  }

}
