package com.quatelor.fri;

import com.quatelor.device.RoboticArm;
import com.quatelor.fri.common.ClientCommandMode;
import com.quatelor.roboticsAPI.commandModel.IAction;
import com.quatelor.roboticsAPI.controllerModel.sunrise.SPRUtilities;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.ActiveDevice;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.Assignment;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.InPort;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.Module;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SPR;
import com.quatelor.roboticsAPI.controllerModel.sunrise.execution.DeviceMappingSnapshot;
import com.quatelor.roboticsAPI.controllerModel.sunrise.execution.MotionSprPrimitive;
import com.quatelor.roboticsAPI.controllerModel.sunrise.execution.SPRPrimitive;
import com.quatelor.roboticsAPI.controllerModel.sunrise.execution.SunriseExecutionContainer;
import com.quatelor.roboticsAPI.controllerModel.sunrise.mappers.MeasureToCommandSPRBuilder;
import com.quatelor.roboticsAPI.controllerModel.sunrise.mapping.AbstractMotionOverlayMapper;
import com.quatelor.roboticsAPI.controllerModel.sunrise.mapping.DeviceMappingResult;
import com.quatelor.roboticsAPI.controllerModel.sunrise.mapping.SunriseMappingToken;
import com.quatelor.roboticsAPI.controllerModel.sunrise.predefinedCompounds.IMotionModule;
import com.quatelor.roboticsAPI.controllerModel.sunrise.predefinedCompounds.MeasureToCommandModule;
import com.quatelor.roboticsAPI.controllerModel.sunrise.predefinedCompounds.RobotObserver;
import com.quatelor.roboticsAPI.controllerModel.sunrise.predefinedCompounds.StopEvaluatorModule;
import com.quatelor.roboticsAPI.motionModel.IMotionOverlay;
import com.quatelor.roboticsAPI.motionModel.PositionHold;
import com.quatelor.roboticsAPI.motionModel.SplineMotion;
import com.quatelor.roboticsAPI.motionModel.controlModeModel.IMotionControlMode;
import com.quatelor.roboticsAPI.motionModel.controlModeModel.PositionControlMode;
import com.quatelor.roboticsAPI.params.BatchMotionOverlayParameter;
import com.quatelor.roboticsAPI.params.MotionOverlayParameter;
import com.quatelor.roboticsAPI.params.ParameterSet;
import com.quatelor.roboticsAPI.params.RobotParameterSet;
import com.quatelor.sensitivity.controlmode.CartesianImpedanceControlMode;
import com.quatelor.sensitivity.controlmode.JointImpedanceControlMode;
import com.quatelor.serialkinematics.sunrise.mapper.CartesianLimiterMappingHelper;
import com.quatelor.serialkinematics.sunrise.module.CartesianVelocityLimiter;
import com.quatelor.serialkinematics.sunrise.module.ElasticityCompensationModule;
import com.quatelor.serialkinematics.sunrise.module.SplineMotionModule;

import java.util.ArrayList;
import java.util.List;

/**
 * Rewires a motion SPR so that joint commands come from the FRI commander instead of the
 * interpolator. Static fields keep overlay and blending state from one mapped motion to the next.
 */
public abstract class AbstractFRIMotionOverlayMapper extends AbstractMotionOverlayMapper {

  protected static final String PORTNAME_AXISQCMDEKOAN = "axisQCmdEKOAn";
  protected static final String PORTNAME_AXISQIPO = "axisQIpo";

  /** Key used to retrieve the mapped ports and parameters from the token. */
  private static final String DEVICE_MAPPING_PORTS_KEY = "DeviceMappingPorts";

  private static final String PARAM_DEVICE = "Device";
  private static final String PARAM_SESSION_ID = "SessionId";
  private static final String PARAM_RESET = "Reset";
  private static final String PARAM_CONTROLMODE = "ControlMode";
  private static final String PARAM_CLIENT_COMMAND_MODE = "ClientCommandMode";
  private static final String PARAM_ACC_OVERRIDE = "AccelerationOverride";
  private static final String PARAM_FRI_IPO_SELECTOR = "SelectAxisInterpolator";
  private static final String MODULE_INSTANCE_NAME = "FRICommanderModule";
  private static final String SPLINE_MODULE_RESET_PARAM = "Reset";
  private static final int VELMONITOR_AXISQMSR_TIMESPAN = 100;
  private static final int VELMONITOR_AXISQMSR_HIGHLIMIT_TIMESPAN = 1;
  private final static double MAINTAINING_TIMEOUT = 0.1;
  protected static final String PARAM_OVERLAY_TYPE = "OverlayType";

  /** Reference to the last used overlay. */
  protected static AbstractFRIMotionOverlay _lastOverlay = null;

  /** Indicates if the last motion ended in a blending mode */
  protected static boolean _hasLastMotionBlending = false;

  protected RoboticArm _robot;
  protected SPR _motionSPR;

  /** Module to command through FRI. */
  protected FRICommanderModule _friCommanderModule;

  /**
   * The used Motion Overlay
   */
  protected AbstractFRIMotionOverlay _friMotionOverlay;

  /**
   * Rejects more than one overlay, any batch overlay, and any motion other than a spline motion or
   * a position hold.
   */
  protected static void checkMotionCompatibilityWithFRI(SunriseMappingToken info, IAction motion) {
    final ParameterSet overlayParams = info.getCombinedParameters(motion.getParams());

    final List<IMotionOverlay> motionOverlay = overlayParams.optionalValue(MotionOverlayParameter.class,
        new ArrayList<IMotionOverlay>());

    final List<IMotionOverlay> batchMotionOverlay = overlayParams.optionalValue(
        BatchMotionOverlayParameter.class, new ArrayList<IMotionOverlay>());

    if (motionOverlay.size() > 1) {
      throw new UnsupportedOperationException("Currently only one FRI Motion Overlay is allowed");
    }

    if (!batchMotionOverlay.isEmpty()) {
      throw new UnsupportedOperationException(
          "Motion Batch is currently not supported by FRI Motion Overlay");
    }

    if (!(motion instanceof SplineMotion || motion instanceof PositionHold)) {
      throw new UnsupportedOperationException("The motion type is not supported: "
          + motion.toString());
    }
  }

  /**
   * Returns the control mode of the motion if it is supported by the FRI overlay.
   */
  protected static IMotionControlMode getValidControlMode(SunriseMappingToken info, IAction motion) {
    // A missing control mode yields null, and the check below then throws a NullPointerException
    // instead of the descriptive exception.
    final ParameterSet currentParams = info.getCombinedParameters(motion.getParams());
    final IMotionControlMode mode = currentParams.optionalValue(
        RobotParameterSet.CONTROL_MODE_PARAM, null);
    // Subclasses of PositionControlMode pass this check, but the impedance modes must match their
    // classes exactly.
    if (!(mode instanceof PositionControlMode)
        && !mode.getClass().equals(CartesianImpedanceControlMode.class)
        && !mode.getClass().equals(JointImpedanceControlMode.class)) {
      throw new UnsupportedOperationException("The control mode is not supported: "
          + mode.toString());
    }

    return mode;
  }

  /**
   * Maps a FRI Motion Overlay to a motion to remote commands over the FRI.
   */
  protected void doMotionOverlayMapping(SunriseMappingToken info, int instance,
      IMotionControlMode motionControlMode) {
    _motionSPR = info.getCurrentSPR();
    _robot = (RoboticArm) info.getCurrentDeviceGeometry();
    _friMotionOverlay = (AbstractFRIMotionOverlay) info.getObjectToMap();

    final RoboticArm sessionDevice = _friMotionOverlay.getFRISessionInformation().getFRIConfiguration()
        .getRobot();

    final int sendPeriod = _friMotionOverlay.getFRISessionInformation().getFRIConfiguration()
        .getSendPeriodMilliSec();
    final int receiveMultiplier = _friMotionOverlay.getFRISessionInformation().getFRIConfiguration()
        .getReceiveMultiplier();
    // Example: a 5 ms send period with a receive multiplier of 2 gives a 10 ms command period,
    // which is the largest value accepted.
    final int cmdPeriod = sendPeriod * receiveMultiplier;

    final ClientCommandMode clientCmdMode = _friMotionOverlay.getFRIClientCommandMode();

    // Validation happens before any module is created, so a rejected configuration leaves the SPR
    // untouched.
    checkSessionAndConfiguration(_robot, _friMotionOverlay, sessionDevice, cmdPeriod);

    _friCommanderModule = new FRICommanderModule();
    _friCommanderModule.setInstanceName(MODULE_INSTANCE_NAME + instance);

    _friCommanderModule.addParameter(PARAM_SESSION_ID,
        _friMotionOverlay.getFRISessionInformation().getFRISessionId());
    _friCommanderModule.addParameter(PARAM_DEVICE, _robot.getName());
    _friCommanderModule.addParameter(PARAM_CONTROLMODE, convertControlMode(motionControlMode));
    _friCommanderModule.addParameter(PARAM_ACC_OVERRIDE, _friMotionOverlay.getAccelerationOverride());
    _friCommanderModule.addParameter(PARAM_FRI_IPO_SELECTOR, _friMotionOverlay
        .getSelectedFriMachineProtection().getId());

    _friCommanderModule.addParameter(PARAM_RESET, extractResetFlag(info));
    _friCommanderModule.addParameter(PARAM_CLIENT_COMMAND_MODE, clientCmdMode.getId());

    // Add the module to the runtime
    _motionSPR.addModule(_friCommanderModule);

    // The module must already be added to the SPR before its ports can be wired into assignments.
    injectFRICommander(info, _motionSPR, _friCommanderModule);

    mapT1Validator(_motionSPR, info, _friCommanderModule);

    // Connect the stop motion request of the application state to the FRI commander
    _motionSPR.addInterSprAssignment(_friCommanderModule.getStopMotionRequestInPort(), info
        .getApplicationStateModule().getStopMotionRequestOut());

    // Extend the maintaining timeout to 100 ms for impedance control modes
    if ((motionControlMode.getClass().equals(CartesianImpedanceControlMode.class) || motionControlMode
        .getClass().equals(JointImpedanceControlMode.class))) {
      // Applies only to the two impedance modes; position control keeps the device's default
      // maintain timeout.
      _motionSPR.getActiveDevice().setMaintainTimeout(MAINTAINING_TIMEOUT);
    }

    // Add the fri overlay as compound listener
    _motionSPR.addRuntimeCreatedHook(runtime -> runtime.addCompoundEventListener(_friMotionOverlay));
  }

  /**
   * Routes the joint commands through the friCommander and rewires the iPO stopped signal of the
   * stop evaluator via the friCommander.
   */
  private static void injectFRICommander(SunriseMappingToken info, SPR motionSPR,
      FRICommanderModule friCommanderModule) {

    // Find the command input port to redirect
    InPort inport;
    // With elasticity compensation, the commander feeds that module's input instead of the device
    // command port found in the mapping result.
    if (motionSPR.hasModule(ElasticityCompensationModule.class)) {
      inport = motionSPR.getModule(ElasticityCompensationModule.class).getAxisQCmd();
    } else {
      inport = ((DeviceMappingResult) info.getTag(DEVICE_MAPPING_PORTS_KEY)).getCommandInPort();
    }
    // The assignment is removed but its input port is kept, so the same consumer is then fed by
    // the commander's output.
    final Assignment assignmentToKill = SPRUtilities.findAssignment(motionSPR, inport);

    motionSPR.removeAssignment(assignmentToKill);

    // Disconnect the iPO and connect FRI command mode
    // Assumes an assignment already drives this port; if none is found, getInPort is called on
    // null and throws.
    motionSPR.addAssignment(new Assignment(assignmentToKill.getInPort(), friCommanderModule
        .getAxisQCmdOutPort()));

    // Connect whole pipe
    injectPipeConnections(motionSPR, friCommanderModule);

    // disconnect iPO stopped
    final StopEvaluatorModule stopEvaluator = motionSPR.getModule(StopEvaluatorModule.class);
    final InPort inportIpoStopped = stopEvaluator.getIpoStoppedIn();
    final Assignment assignmentToKillIpoStopped = SPRUtilities.findAssignment(motionSPR,
        inportIpoStopped);

    // Disconnect iPO Stopped to the stopEvaluator Port
    motionSPR.removeAssignment(assignmentToKillIpoStopped);

    // Rewire stop evaluator Ports
    motionSPR.addAssignment(friCommanderModule.getOverlayedMotionStoppedInPort(),
        assignmentToKillIpoStopped.getOutPort());
    // The original iPO-stopped signal now enters the commander, and the stop evaluator listens to
    // the commander's output, so stopping reflects the overlaid motion.
    motionSPR.addAssignment(stopEvaluator.getIpoStoppedIn(),
        friCommanderModule.getIpoStoppedOutPort());
  }

  private static void injectPipeConnections(SPR motionSPR, FRICommanderModule friCommanderModule) {
    final ActiveDevice pipe = motionSPR.getActiveDevice();

    // Connect the pipe's axisQIpo to the FRI commander
    final InPort axisQIpo = pipe.getInPort(PORTNAME_AXISQIPO);
    // The pipe port is optional; when it is absent, no rewiring is done for it.
    if (axisQIpo != null) {
      if (motionSPR.getAssignmentByInPort(axisQIpo) != null) {
        motionSPR.removeAssignment(motionSPR.getAssignmentByInPort(axisQIpo));
      }

      motionSPR.addAssignment(axisQIpo, friCommanderModule.getAxisQCmdOutPort());
    }

    // Connect the pipe's axisQCmdEKOAn to the elasticity compensation or the FRI commander
    final InPort portAxisQCmdEkoAn = pipe.getInPort(PORTNAME_AXISQCMDEKOAN);
    if (portAxisQCmdEkoAn != null) {
      if (motionSPR.getAssignmentByInPort(portAxisQCmdEkoAn) != null) {
        motionSPR.removeAssignment(motionSPR.getAssignmentByInPort(portAxisQCmdEkoAn));
      }
      // Elasticity compensation takes precedence, mirroring the choice made for the command
      // inport.
      if (motionSPR.hasModule(ElasticityCompensationModule.class)) {
        motionSPR.addAssignment(pipe.getInPort(PORTNAME_AXISQCMDEKOAN), motionSPR
            .getModule(ElasticityCompensationModule.class).getAxisQCmdEKOAn());
      } else {
        motionSPR.addAssignment(pipe.getInPort(PORTNAME_AXISQCMDEKOAN),
            friCommanderModule.getAxisQCmdOutPort());
      }
    }
  }

  private static void mapT1Validator(SPR motionSPR, SunriseMappingToken info,
      FRICommanderModule friCommanderModule) {
    // The spline module is used when present; otherwise the monitor is attached to the
    // measure-to-command module.
    CartesianVelocityLimiter theT1Validator = findT1Validator(motionSPR);

    // If none exists, add it
    if (theT1Validator == null) {
      if (motionSPR.hasModule(SplineMotionModule.class)) {
        theT1Validator = CartesianLimiterMappingHelper.addCartesianVelocityMonitor(info,
            motionSPR.getModule(SplineMotionModule.class));
      } else {
        theT1Validator = CartesianLimiterMappingHelper.addCartesianVelocityMonitor(info,
            motionSPR.getModule(MeasureToCommandModule.class));
      }
    }

    // Connect axisQCmd to the FRI commander
    Assignment axisQCmdAssignment = motionSPR.getAssignmentByInPort(theT1Validator.getAxisQCmd());
    if (axisQCmdAssignment != null) {
      motionSPR.removeAssignment(axisQCmdAssignment);
    }
    motionSPR.addAssignment(theT1Validator.getAxisQCmd(), friCommanderModule.getAxisQCmdOutPort());

    // Connect axisQMsr to the measured joint position of the robot observer
    Assignment axisQMsrAssignment = motionSPR.getAssignmentByInPort(theT1Validator.getAxisQMsr());
    if (axisQMsrAssignment != null) {
      motionSPR.removeAssignment(axisQMsrAssignment);
    }
    final RobotObserver observer = motionSPR.getModule(RobotObserver.class);
    motionSPR.addAssignment(theT1Validator.getAxisQMsr(), observer.getMeasuredJointOutport());

    // Set the monitoring timespans
    theT1Validator.setAxisQMsrTimespan(VELMONITOR_AXISQMSR_TIMESPAN);
    theT1Validator.setAxisQMsrHighLimitTimespan(VELMONITOR_AXISQMSR_HIGHLIMIT_TIMESPAN);
  }

  /**
   * Returns null unless a limiter with the exact instance name CartesianVelocityMonitorModule
   * exists. The loop variable is cleared when no match is found.
   */
  protected static CartesianVelocityLimiter findT1Validator(SPR motionSPR) {
    CartesianVelocityLimiter theT1Validator = null;

    // Look for the T1 Validator module
    final Iterable<CartesianVelocityLimiter> cartVelList = motionSPR
        .getModules(CartesianVelocityLimiter.class);
    if (cartVelList != null) {
      boolean moduleFound = false;
      for (CartesianVelocityLimiter l : cartVelList) {
        theT1Validator = l;
        if ("CartesianVelocityMonitorModule".equals(theT1Validator.getInstanceName())) {
          moduleFound = true;
          break;
        }
      }
      if (!moduleFound) {
        theT1Validator = null;
      }
    }
    return theT1Validator;
  }

  /**
   * These integer codes are sent as a module parameter; any other mode maps to 3.
   */
  private static int convertControlMode(IMotionControlMode mode) {
    int retval;
    if (mode.getClass().equals(PositionControlMode.class)) {
      retval = 0;
    } else if (mode.getClass().equals(CartesianImpedanceControlMode.class)) {
      retval = 1;
    } else if (mode.getClass().equals(JointImpedanceControlMode.class)) {
      retval = 2;
    } else {
      retval = 3;
    }
    return retval;
  }

  private static void checkSessionAndConfiguration(RoboticArm robot,
      AbstractFRIMotionOverlay friMotionOverlay, final RoboticArm sessionDevice, int cmdPeriod) {

    // The 10 ms limit is inclusive, so a command period of exactly 10 ms is allowed.
    if (cmdPeriod > 10) {
      throw new UnsupportedOperationException(
          "FRI motion overlay is not supported for sendPeriod > 10 ms");
    }
    // Devices are matched by name, not by identity.
    if (!sessionDevice.getName().equals(robot.getName())) {
      throw new IllegalArgumentException("Device of the FRI - Session don't equal device of motion");
    }
    if (!friMotionOverlay.getFRISessionInformation().isOpened()) {
      throw new IllegalStateException("FRISession is not open");
    }
  }

  /**
   * Returns 1 when the device layer is reset or, with a motion module present, when the last
   * motion was synchronous with an overlay. A reset parameter of 1 on that module also forces 1.
   */
  private static int extractResetFlag(SunriseMappingToken info) {
    final SPR motionSPR = info.getCurrentSPR();
    final DeviceMappingSnapshot snapshot = info.getDeviceMappingSnapshot();
    // Forgets the remembered overlay when the previous motion had none, so
    // checkForChangingOverlays will not compare against stale state.
    if (!snapshot.hasLastMotionAnOverlay()) {
      _lastOverlay = null;
    }

    // Check for the layer state of the device
    int reset = 0;
    if (snapshot.isReset()) {
      reset = 1;
    }

    // If a Spline Module is in the spr, use the Reset Parameter
    final Module motionModule = motionSPR.getModuleWithInterface(IMotionModule.class);

    if (motionModule != null) {
      if (snapshot.wasLastMotionSync() && snapshot.hasLastMotionAnOverlay()) {
        reset = 1;
      }
      // Assumes the motion module has an integer Reset parameter; if it is missing or of another
      // type, this throws.
      final int resetSplineModule = ((Integer) motionModule.getParameter(SPLINE_MODULE_RESET_PARAM)
          .getValue()).intValue();
      reset = reset > resetSplineModule ? reset : resetSplineModule;
    }
    return reset;
  }

  /**
   * Checks if the overlay changed since the last motion and resets the motion if so.
   * 
   * @param info current mapping information token
   * @param motion the Motion
   * @param currentOverlay the applied overlay
   * 
   * @throws UnsupportedOperationException when the overlay changes and the last motion had
   *         blending
   */
  protected static void checkForChangingOverlays(AbstractFRIMotionOverlay currentOverlay,
      IAction motion, SunriseMappingToken info) {
    // Runs after equals, which ignores machine protection, so changing only the protection level
    // triggers neither a reset nor a blending error.
    if (_lastOverlay != null && !_lastOverlay.equals(currentOverlay)) {
      // In case of blending, throw exception because it is not allowed
      if (_hasLastMotionBlending) {
        throw new UnsupportedOperationException(
            "FRI does not allow blending between Cartesian and Joint Overlay");
      }
      // Without blending, reset the motion
      resetMotion(info, info.getCurrentSPR());
    }

    _lastOverlay = currentOverlay;
    // A position hold always clears the blending flag.
    _hasLastMotionBlending = (motion instanceof SplineMotion) && (hasAnyBlending((SplineMotion) motion));
  }

  /**
   * Sets the reset flag on the FRI commander and the spline module and prepends a
   * measure-to-command SPR unless one is already the first primitive.
   * 
   * @param info current mapping token information
   * @param currentSPR the SPR of the current motion
   */
  private static void resetMotion(SunriseMappingToken info, SPR currentSPR) {
    // Requires a commander module already in the SPR, so this must run after
    // doMotionOverlayMapping.
    final FRICommanderModule friCommander = currentSPR.getModule(FRICommanderModule.class);
    friCommander.addParameter(AbstractFRIMotionOverlayMapper.PARAM_RESET, 1);
    if (currentSPR.hasModule(SplineMotionModule.class)) {
      currentSPR.getModule(SplineMotionModule.class).addResetParameter(true);
    }
    // Prepend a measure-to-command SPR unless one is already first
    final List<SPRPrimitive> list = info.getPrimitives();
    // Avoids stacking a second measure-to-command SPR when repeated resets prepend onto the same
    // primitive list.
    if (list.isEmpty() || !list.get(0).getSPR().getTypeName().equals("Cmd2MsrSPR")) {
      final SPR msr2Cmd = MeasureToCommandSPRBuilder.builder()
          .withRobot(info.getCurrentDevice())
          .withApplicationStateModule(info.getApplicationStateModule())
          .withLoadData(info.getLoadData()).build();
      info.addAsFirstPrimitive(new MotionSprPrimitive((SunriseExecutionContainer) info.getContainer(),
          msr2Cmd, true));
    }
  }

  /**
   * @param motion a spline motion
   * @return true if the motion has relative, Cartesian or orientation blending.
   */
  private static boolean hasAnyBlending(SplineMotion motion) {
    return motion.hasBlendingRel() || motion.hasBlendingCart() || motion.hasBlendingOri();
  }
}
