package com.quatelor.fri;

import com.quatelor.device.IJointDevice;
import com.quatelor.fri.common.EOverlayType;
import com.quatelor.math.geometry.MatrixTransformation;
import com.quatelor.math.geometry.Transformation;
import com.quatelor.math.geometry.XyzAbcTransformation;
import com.quatelor.roboticsAPI.commandModel.IAction;
import com.quatelor.roboticsAPI.controllerModel.sunrise.SPRUtilities;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.Assignment;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.FrameDefinitionList;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.PredefinedFrames;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SPR;
import com.quatelor.roboticsAPI.controllerModel.sunrise.execution.SunriseMotionExecutionContainer;
import com.quatelor.roboticsAPI.controllerModel.sunrise.mapping.SunriseMappingToken;
import com.quatelor.roboticsAPI.controllerModel.sunrise.predefinedCompounds.AxisValidatorModule;
import com.quatelor.roboticsAPI.controllerModel.sunrise.predefinedCompounds.MeasureToCommandModule;
import com.quatelor.roboticsAPI.controllerModel.sunrise.predefinedCompounds.RobotObserver;
import com.quatelor.roboticsAPI.controllerModel.sunrise.predefinedCompounds.StopEvaluatorModule;
import com.quatelor.roboticsAPI.motionModel.MotionInstruction;
import com.quatelor.roboticsAPI.motionModel.PositionHold;
import com.quatelor.roboticsAPI.motionModel.SplineMotion;
import com.quatelor.roboticsAPI.motionModel.SplineMotionCP;
import com.quatelor.roboticsAPI.motionModel.controlModeModel.IMotionControlMode;
import com.quatelor.serialkinematics.sunrise.mapper.StepFilterMapper;
import com.quatelor.serialkinematics.sunrise.module.CartesianVelocityLimiter;
import com.quatelor.serialkinematics.sunrise.module.ForwardKinematicsModule;
import com.quatelor.serialkinematics.sunrise.module.InverseKinematicsModule;
import com.quatelor.serialkinematics.sunrise.module.SplineMotionModule;
import com.quatelor.serialkinematics.sunrise.module.StepFilter;

import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.logging.Level;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Maps an FRICartesianOverlay into the motion SPR. The commander receives measured joints,
 * Cartesian status and turn, and the FRI_BASE->FRI_TOOL pose. SplineMotionCP and PositionHold then
 * get their own kinematics wiring.
 */
public class FRICartesianOverlayMapper extends AbstractFRIMotionOverlayMapper {

  private static final Logger LOG = LoggerFactory.getLogger(FRICartesianOverlayMapper.class);

  // Module parameters
  private static final String PARAM_FRI_BASE_FRAME = "FRI_BaseFrame";
  private static final String PARAM_FRI_TCP_FRAME = "FRI_TcpFrame";

  // Frame names to be used in the frame graph
  private static final String WORLD = PredefinedFrames.WorldFrame.getName();
  private static final String TF = PredefinedFrames.TaskFrame.getName();
  private static final String RF = PredefinedFrames.RobotBaseFrame.getName();
  /**
   * These names are frame graph keys. An outport for a relation is requested as "A->B", for
   * example FRI_BASE + "->" + FRI_TOOL.
   */
  private static final String FF_CMD = "FF_CMD";
  private static final String IPO_TOOL = "IPO_TOOL";
  private static final String IPO_BASE = "IPO_BASE";
  private static final String FRI_TOOL = "FRI_TOOL";
  private static final String FRI_BASE = "FRI_BASE";

  // Instance names
  private static final String IK_NAME = "IKforFRI";

  // Some constraints of the robot
  private static final int NON_REDUNDANT_JOINT_NUMBER = 6;

  // The information about the transformations
  private Transformation _flangeToTool;
  private FrameDefinitionList _frameGraph;

  @Override
  public Collection<Class<?>> getMappingTypes() {
    return Collections.unmodifiableCollection(Collections.<Class<?>> singletonList(FRICartesianOverlay.class));
  }

  @Override
  protected void mapMotionOverlay(final SunriseMappingToken info, final int instance) {

    // If the motion overlay is not of Cartesian type, discard before further
    // processing
    if (!(info.getObjectToMap() instanceof FRICartesianOverlay)) {
      return;
    }

    final SunriseMotionExecutionContainer motionExecutionContainer = (SunriseMotionExecutionContainer) info.getContainer();
    final MotionInstruction<?> motionInstruction = (MotionInstruction<?>) motionExecutionContainer.getCommand();
    final IAction motion = motionInstruction.getMotion();

    // Validate the motion
    checkMotionCompatibilityWithFRI(info, motion);

    // Get a valid control mode
    final IMotionControlMode motionControlMode = getValidControlMode(info, motion);

    // Perform the necessary mapping of modules
    doCartesianOverlayMapping(info, instance, motion, motionControlMode);
  }

  protected void doCartesianOverlayMapping(final SunriseMappingToken info, final int instance, final IAction motion,
      final IMotionControlMode motionCtrlMode) {

    // Only CP splines pass. Other SplineMotion types are rejected before any module or assignment
    // is added.
    if (motion instanceof SplineMotion && !(motion instanceof SplineMotionCP)) {
      throw new UnsupportedOperationException("The selected motion type is not supported with Cartesian Overlay.");
    }
    /* + Default motion overlay mapping */
    doMotionOverlayMapping(info, instance, motionCtrlMode);

    _friCommanderModule.addParameter(PARAM_OVERLAY_TYPE, EOverlayType.CARTESIAN_OVERLAY.getId());
    checkForChangingOverlays(_friMotionOverlay, motion, info);
    /* + Add assignment of measured joint positions */
    final RobotObserver observer = _motionSPR.getModule(RobotObserver.class);
    _motionSPR.addAssignment(_friCommanderModule.getAxisQMsr(), observer.getMeasuredJointOutport());

    /* + Add assignments to base and TCP frames */
    final Transformation friBase = _friMotionOverlay.getFRISessionInformation().getFRIConfiguration()
        .getBaseTransformation();
    final Transformation friTcp = _friMotionOverlay.getFRISessionInformation().getFRIConfiguration()
        .getTcpTransformation();
    // Base and TCP go to the commander twice: here as row-first matrix parameters, and below as
    // frame graph settings.
    _friCommanderModule.addParameter(PARAM_FRI_BASE_FRAME, MatrixTransformation.of(friBase).toRowFirstArray());
    _friCommanderModule.addParameter(PARAM_FRI_TCP_FRAME, MatrixTransformation.of(friTcp).toRowFirstArray());

    // Further graph configuration
    _frameGraph = _motionSPR.getFrameDefinitions();

    /* Find the offset drawn by the flange-tool transformation */
    _flangeToTool = SPRUtilities.getToolOffset(_robot, info.getDefaultMotionFrame());
    // FF_CMD is the common parent of IPO_TOOL (tool offset) and FRI_TOOL (FRI TCP). This lets the
    // graph relate the interpolated tool to the FRI TCP.
    _frameGraph.addFrameSetting(FF_CMD, _flangeToTool, IPO_TOOL);
    _frameGraph.addFrameSetting(FF_CMD, friTcp, FRI_TOOL);

    /* Chain the FRI base to the world frame and feed FRI_BASE->FRI_TOOL to the commander */
    _frameGraph.addFrameSetting(WORLD, friBase, FRI_BASE);
    // The path FRI_BASE -> WORLD -> IPO_BASE -> IPO_TOOL -> FF_CMD -> FRI_TOOL is only complete
    // after a branch below adds the IPO_BASE and IPO_BASE->IPO_TOOL settings.
    _motionSPR.addAssignment(_friCommanderModule.getCartPosCmdIPO(),
        _frameGraph.getGraphOutport(FRI_BASE + "->" + FRI_TOOL));
    _motionSPR.addAssignment(_friCommanderModule.getCartStatus(), observer.getMeasuredStatusOutport());
    _motionSPR.addAssignment(_friCommanderModule.getCartTurn(), observer.getMeasuredTurnOutport());

    // Any other motion type keeps only the wiring above. No IK is added and IPO_BASE is never
    // linked.
    if (motion instanceof SplineMotionCP) {
      doCartFRIMappingWithSpline();
      doSplineMappingOnEnabledAbsAcc(info);
    } else if (motion instanceof PositionHold) {
      doCartFRIMappingWithPosHold();
      doPositionHoldMappingOnEnabledAbsAcc(info);
    }

  }

  /**
   * Maps a SplineMotionCP Motion to the FRICommanderModule.<br>
   * Mapping connects all IK Module In and Out Ports to the SplineMotionModule.
   */
  private void doCartFRIMappingWithSpline() {

    final SplineMotionModule motionModule = _motionSPR.getModule(SplineMotionModule.class);
    final RobotObserver observer = _motionSPR.getModule(RobotObserver.class);

    /* The spline module no longer calculates the IK itself */
    motionModule.addParameter("calcIK", 0);
    // Its axis output is no longer a result, so it is dropped from the return values.
    _motionSPR.getReturnValues().unregisterReturnValue(motionModule.getAxCmdOut());

    final InverseKinematicsModule ik = new InverseKinematicsModule(_robot.getName());
    // getIkForFri finds this module by this instance name. If the two differ, the IK is never fed
    // a pose and only an error is logged.
    ik.setInstanceName(IK_NAME);
    ik.addParameter("SolutionType", 0);
    _motionSPR.addModule(ik);

    _motionSPR.addAssignment(ik.getAxisQCurrentInPort(), observer.getMeasuredJointOutport());
    _motionSPR.addAssignment(ik.getcartNullSpaceInPort(), observer.getMeasuredCartNullSpaceOutport());
    _motionSPR.addAssignment(ik.getCartStatusInPort(), observer.getMeasuredStatusOutport());
    _motionSPR.addAssignment(ik.getCartTurnInPort(), observer.getMeasuredTurnOutport());

    /* Get the CartesianVelocityLimiter, to wrap IK around */
    final CartesianVelocityLimiter cartVelLimiterModule = _motionSPR.getModule(CartesianVelocityLimiter.class);
    // The in ports of the removed assignments are reused. The velocity limiter and the stop
    // evaluator now read joint commands from the IK instead of their former source.
    final Assignment limiterAssignment = SPRUtilities.findAssignment(_motionSPR, cartVelLimiterModule.getAxisQCmd());
    _motionSPR.removeAssignment(limiterAssignment);
    _motionSPR.addLooseAssignment(limiterAssignment.getInPort(), ik.getAxisQOutPort());

    final StopEvaluatorModule stopEvaluatorModule = _motionSPR.getModule(StopEvaluatorModule.class);
    final Assignment stopEvaluatorAssignment = SPRUtilities.findAssignment(_motionSPR, stopEvaluatorModule.getAxisQCmdIn());
    _motionSPR.removeAssignment(stopEvaluatorAssignment);
    _motionSPR.addAssignment(stopEvaluatorAssignment.getInPort(), ik.getAxisQOutPort());

    /* Map the computed redundant axis values to the commander module. */
    if (NON_REDUNDANT_JOINT_NUMBER < _robot.getJointCount()) {
      /*
       * Index 6 (joint number 7) is the joint whose position is
       * inferred by the cartesian position and not actively controlled
       */
      final int indexOfRedundancyValue = NON_REDUNDANT_JOINT_NUMBER;
      // With a 7-joint robot this wires element cartPosCmd[6]. With six or fewer joints the
      // commander's redundancy inport stays unassigned.
      _motionSPR.addAssignment(_friCommanderModule, _friCommanderModule.getRedundancyValueCmdIPOInPort().getName(),
          motionModule, motionModule.getCartPosCmdOut().getName() + "[" + indexOfRedundancyValue + "]");
    }

    // Must run after the IK above is added, because it looks that module up by name.
    doFramegraphConfiguration();

  }

  /**
   * Only for the spline path, since it needs the SplineMotionModule. The World->TF lookup result
   * is unused; it only serves to throw when TF is not static.
   */
  private void doFramegraphConfiguration() {
    try {
      _frameGraph.getStaticFrameSetting(WORLD, TF);
    } catch (final IllegalArgumentException e) {
      java.util.logging.Logger.getAnonymousLogger().log(Level.FINER,
          "World->TF was not found in the list of static transformations: " + e);
      throw new UnsupportedOperationException(
          "FRI Cartesian Overlay does not support motions with dynamic task frames.");
    }

    final SplineMotionModule motionModule = _motionSPR.getModule(SplineMotionModule.class);
    final Assignment assignment = _motionSPR.getAssignmentByInPort(motionModule.getBaseIn());
    // Without a source on the spline's base inport, IPO_BASE coincides with WORLD.
    if (assignment != null) {
      /* Set the base properly (by default, assignments go from world to base) */
      _frameGraph.addFrameSetting(WORLD, assignment.getOutPort(), IPO_BASE);
    } else {
      _frameGraph.addFrameSetting(WORLD, Transformation.IDENTITY, IPO_BASE);
    }
    _frameGraph.addFrameSetting(IPO_BASE, motionModule.getCartFrameCmdOut(), IPO_TOOL);

    /* Look up the IK module for FRI by its instance name. */
    final InverseKinematicsModule ik = getIkForFri(_motionSPR);

    /* Feed the IK with the transformation RF->FF_CMD. */
    if (ik != null) {
      // FF_CMD is IPO_TOOL shifted back by the tool offset. The IK therefore gets that pose
      // expressed in the robot base frame.
      _motionSPR.addAssignment(ik.getCartPoseFrmInPort(), _frameGraph.getGraphOutport(RF + "->" + FF_CMD));

      /* Write the value from the IK to the IPO interface of the commander. */
      _motionSPR.addAssignment(_friCommanderModule.getAxisQCmdIPOInPort(), ik.getAxisQOutPort());
    } else {
      // In this case the commander's axisQCmdIPO inport is left unassigned.
      LOG.error("There is no IK module mapped to the motion with Cartesian overlay, yet");
    }
  }

  /**
   * Maps all necessary modules from a PositionHold instruction to the
   * FRICommanderModule to be able to switch from a PositionHold motion to a
   * motion with cartesian overlay.
   */
  private void doCartFRIMappingWithPosHold() {
    // The held joint command runs through forward kinematics and then inverse kinematics. Both use
    // the same tool, so the commander gets joint values from an IK as on the spline path.
    final MeasureToCommandModule motionModule = _motionSPR.getModule(MeasureToCommandModule.class);
    final ForwardKinematicsModule forwardKinModule = new ForwardKinematicsModule(_robot.getName());
    _motionSPR.addModule(forwardKinModule);

    final InverseKinematicsModule invKinModuleCmd = new InverseKinematicsModule(_robot.getName());
    invKinModuleCmd.addParameter("invKinModuleCmd", 1);
    _motionSPR.addModule(invKinModuleCmd);

    /* Feed the commanded joint positions into the forward kinematics. */
    _motionSPR.addAssignment(forwardKinModule.getAxisQInport(), motionModule.getAxisQCmd());

    _motionSPR.addAssignment(invKinModuleCmd.getCartPoseFrmInPort(), forwardKinModule.getFrameOutport());
    _motionSPR.addAssignment(invKinModuleCmd.getcartNullSpaceInPort(), forwardKinModule.getCartNullSpaceOutport());

    _motionSPR.addAssignment(invKinModuleCmd, "cartStatus", forwardKinModule, "cartStatus");
    _motionSPR.addAssignment(invKinModuleCmd, "cartTurn", forwardKinModule, "cartTurn");

    /* Write the value from the IK to the IPO interface of the commander. */
    _motionSPR.addAssignment(_friCommanderModule.getAxisQCmdIPOInPort(), invKinModuleCmd.getAxisQOutPort());

    // Both modules must get the same tool array, in the order x, y, z, alpha, beta, gamma, with
    // angles in radians. For example, a pure translation of 0.1 along z gives {0, 0, 0.1, 0, 0,
    // 0}.
    final XyzAbcTransformation eulerTransformation = XyzAbcTransformation.of(_flangeToTool);
    final double[] tool =
        new double[] { eulerTransformation.getX(), eulerTransformation.getY(), eulerTransformation.getZ(),
            eulerTransformation.getAlphaRad(), eulerTransformation.getBetaRad(), eulerTransformation.getGammaRad() };
    forwardKinModule.addParameter("Tool", tool);
    invKinModuleCmd.addParameter("Tool", tool);
    _motionSPR.addAssignment(forwardKinModule.getAxisQInport(), motionModule.getAxisQCmd());
    // For PositionHold, IPO_BASE is always fixed to WORLD.
    _frameGraph.addFrameSetting(WORLD, Transformation.IDENTITY, IPO_BASE);

    _frameGraph.addFrameSetting(IPO_BASE, _motionSPR.getModule(ForwardKinematicsModule.class).getFrameOutport(),
        IPO_TOOL);

    // The commander is fed the FK's null-space output here, not an indexed spline element.
    if (NON_REDUNDANT_JOINT_NUMBER < _robot.getJointCount()) {
      _motionSPR.addAssignment(_friCommanderModule.getRedundancyValueCmdIPOInPort(),
          forwardKinModule.getCartNullSpaceOutport());
    }
  }

  /**
   * Get the currently mapped IK Module for the FRI frame. This is
   * identified by the {@link #IK_NAME} name. If no IK with this name can be
   * found, {@code null} is returned.
   * 
   * @param motionSPR
   *          the motion SPR to inspect
   * @return the IK module or {@code null} if there is none
   */
  private static InverseKinematicsModule getIkForFri(final SPR motionSPR) {

    // Returns the first module whose instance name equals IK_NAME. A null iterable or no match
    // yields null.
    Iterable<InverseKinematicsModule> iks = motionSPR.getModules(InverseKinematicsModule.class);

    InverseKinematicsModule ikForFri = null;

    if (iks != null) {
      Iterator<InverseKinematicsModule> iterator = iks.iterator();
      while (iterator.hasNext()) {
        ikForFri = iterator.next();
        if (IK_NAME.equals(ikForFri.getInstanceName())) {
          return ikForFri;
        }
      }
    }

    return null;
  }

  protected void doSplineMappingOnEnabledAbsAcc(final SunriseMappingToken info) {
    // Expects a StepFilter to be present already. The validator is switched to read the filter
    // output, and the filter target takes the validator's former source. The filter's previous
    // target source is dropped.
    if (StepFilterMapper.checkIfMappingIsRequired(info)) {
      /*
       * Get the Axis Validator Module for the absolute accuracy.
       */
      final AxisValidatorModule validator = _motionSPR.getModule(AxisValidatorModule.class);
      final StepFilter stepFilter = _motionSPR.getModule(StepFilter.class);

      final Assignment validatorAssignment = _motionSPR.getAssignmentByInPort(validator.getNewValuesInPort());
      _motionSPR.removeAssignment(validatorAssignment);

      _motionSPR.addAssignment(validatorAssignment.getInPort(), stepFilter.getFilteredValuesOutport());

      final Assignment targetAssignment = _motionSPR.getAssignmentByInPort(stepFilter.getTargetValuesInport());
      _motionSPR.removeAssignment(targetAssignment);

      _motionSPR.addAssignment(targetAssignment.getInPort(), validatorAssignment.getOutPort());
    }
  }

  /**
   * Adds a new StepFilter sized to the joint count. It starts from the observer's commanded joints
   * and targets the validator's former source. The validator then reads the filtered values.
   */
  protected void doPositionHoldMappingOnEnabledAbsAcc(final SunriseMappingToken info) {
    if (StepFilterMapper.checkIfMappingIsRequired(info)) {

      final RobotObserver observer = _motionSPR.getModule(RobotObserver.class);
      final AxisValidatorModule validator = _motionSPR.getModule(AxisValidatorModule.class);

      final StepFilter stepFilter = new StepFilter();
      _motionSPR.addModule(stepFilter);
      stepFilter.setNumberOfElements(_robot.getCapability(IJointDevice.class).getJointCount());
      stepFilter.setNumberOfTicks(500);

      final Assignment validatorAssignment = _motionSPR.getAssignmentByInPort(validator.getNewValuesInPort());
      _motionSPR.removeAssignment(validatorAssignment);
      _motionSPR.addAssignment(stepFilter.getStartValuesInport(), observer.getCommandedJointOutport());
      _motionSPR.addAssignment(stepFilter.getTargetValuesInport(), validatorAssignment.getOutPort());
      _motionSPR.addAssignment(validatorAssignment.getInPort(), stepFilter.getFilteredValuesOutport());

    }
  }

}
