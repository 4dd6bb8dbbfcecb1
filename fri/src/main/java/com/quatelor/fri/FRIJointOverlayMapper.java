/*
 * Maps an FRIJointOverlay onto the motion's SPR during command mapping. mapMotionOverlay checks
 * the motion, picks its control mode, runs the shared overlay mapping and tags the commander
 * module as a joint overlay. It then wires the commander's axis command input from either the
 * spline module or the measure-to-command module. For torque or wrench client command modes, it
 * also adds an in-port on the active device fed by the commander. Before doing so, it checks the
 * exact control mode class, the robot's torque-sensing capability and a 5 ms command-period limit.
 */
package com.quatelor.fri;

import com.quatelor.device.RoboticArm;
import com.quatelor.fri.common.ClientCommandMode;
import com.quatelor.fri.common.EOverlayType;
import com.quatelor.roboticsAPI.commandModel.IAction;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SPR;
import com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib.SerializableDoubleArray;
import com.quatelor.roboticsAPI.controllerModel.sunrise.execution.SunriseMotionExecutionContainer;
import com.quatelor.roboticsAPI.controllerModel.sunrise.mapping.SunriseMappingToken;
import com.quatelor.roboticsAPI.controllerModel.sunrise.predefinedCompounds.AxisValidatorModule;
import com.quatelor.roboticsAPI.controllerModel.sunrise.predefinedCompounds.MeasureToCommandModule;
import com.quatelor.roboticsAPI.deviceModel.ITorqueSensitiveRobot;
import com.quatelor.roboticsAPI.motionModel.MotionInstruction;
import com.quatelor.roboticsAPI.motionModel.PositionHold;
import com.quatelor.roboticsAPI.motionModel.SplineMotion;
import com.quatelor.roboticsAPI.motionModel.controlModeModel.IMotionControlMode;
import com.quatelor.sensitivity.controlmode.CartesianImpedanceControlMode;
import com.quatelor.sensitivity.controlmode.JointImpedanceControlMode;
import com.quatelor.serialkinematics.sunrise.module.SplineMotionModule;

import java.util.Collection;
import java.util.Collections;

public class FRIJointOverlayMapper extends AbstractFRIMotionOverlayMapper
{
    /**
     * Names of the in-ports added on the SPR's active device for wrench commands and joint torque
     * commands.
     */
    private static final String WRENCH_INPORT = "wrenchFeedForw";
    private static final String JOINT_TORQUE_INPORT = "axisTauCtrlCmd";
    /**
     * Default per-axis limits, seven entries, passed to the axis validator when the joint
     * impedance mode supplies no max joint deltas.
     */
    private static final double[] MAX_AX_DELTA = { 0.175, 0.175, 0.175, 0.175,
                                                   0.175, 0.175, 0.175 };
    
    /**
     * Cycle time in milliseconds of the slowest client command period allowed for the torque and wrench client
     * command modes.
     */
    private static final int MAX_CMDPERIOD_TORQUE = 5;
    
    /**
     * Declares FRIJointOverlay as the only type this mapper handles; the returned collection
     * cannot be modified.
     */
    @Override
    public Collection<Class<?>> getMappingTypes()
    {
        return Collections.unmodifiableCollection(Collections.<Class<?>> singletonList(FRIJointOverlay.class));
    }
    
    @Override
    protected void mapMotionOverlay(final SunriseMappingToken info, final int instance)
    {
        // Other overlay types are ignored without error.
        if ( !(info.getObjectToMap() instanceof FRIJointOverlay))
        {
            return;
        }
        
        // Casts the container to SunriseMotionExecutionContainer and its command to
        // MotionInstruction; any other type fails with ClassCastException.
        final IAction motion = ((MotionInstruction) ((SunriseMotionExecutionContainer) info.getContainer())
                .getCommand()).getMotion();
        
        checkMotionCompatibilityWithFRI(info, motion);

        final IMotionControlMode motionControlMode = getValidControlMode(info, motion);
        doMotionOverlayMapping(info, instance, motionControlMode);
        _friCommanderModule.addParameter(PARAM_OVERLAY_TYPE, EOverlayType.JOINT_OVERLAY.getId());

        checkForChangingOverlays(_friMotionOverlay, motion, info);

        // Only spline motions and position holds get an axis command source here; for any other
        // motion, nothing is assigned to the commander's IPO in-port.
        if (motion instanceof SplineMotion)
        {
            _motionSPR.addAssignment(_friCommanderModule.getAxisQCmdIPOInPort(), _motionSPR
                    .getModule(SplineMotionModule.class).getAxCmdOut());
        }
        else if (motion instanceof PositionHold)
        {
            _motionSPR.addAssignment(_friCommanderModule.getAxisQCmdIPOInPort(), _motionSPR
                    .getModule(MeasureToCommandModule.class).getAxisQCmd());
        }
        
        // if wrench/torque client command mode is active, then connect a new in-port at the motion SPR which is
        // fed by the wrench/torque command
        final ClientCommandMode clientCmdMode = _friMotionOverlay.getFRIClientCommandMode();
        if ( !clientCmdMode.equals(ClientCommandMode.JOINT_POSITION))
        {
            int sendPeriod = _friMotionOverlay.getFRISessionInformation().getFRIConfiguration()
                    .getSendPeriodMilliSec();
            int receiveMultiplier = _friMotionOverlay.getFRISessionInformation().getFRIConfiguration()
                    .getReceiveMultiplier();
            // The command period is send period times receive multiplier. For example, 5 ms × 1 =
            // 5 passes the 5 ms limit, while 2 ms × 3 = 6 is rejected in both torque and wrench
            // mode.
            int cmdPeriod = sendPeriod * receiveMultiplier;
            if (clientCmdMode.equals(ClientCommandMode.WRENCH))
            {
                mapClientCommandModeWrench(motionControlMode, _motionSPR, cmdPeriod, _friCommanderModule, _robot);
            }
            else if (clientCmdMode.equals(ClientCommandMode.TORQUE))
            {
                mapClientCommandModeTorque(motionControlMode, _motionSPR, cmdPeriod, _friCommanderModule, _robot);
            }
        }
    }
    
    private static void mapClientCommandModeTorque(final IMotionControlMode mode, final SPR motionSPR,
            final int cmdPeriod, final FRICommanderModule friCommanderModule, final RoboticArm robot)
    {
        // getClass().equals requires exactly JointImpedanceControlMode, so a subclass is rejected
        // too; the control mode, period and capability conditions must all hold.
        if ( !(mode.getClass().equals(JointImpedanceControlMode.class))
                || cmdPeriod > MAX_CMDPERIOD_TORQUE
                || !robot.hasCapability(ITorqueSensitiveRobot.class))
        {
            throw new UnsupportedOperationException(
                    "FRI joint overlay with client command mode Joint_Torque is only supported by torque-sensitive robots for sendPeriod <= "
                            + MAX_CMDPERIOD_TORQUE + " ms and in joint impedance control mode");
        }
        final JointImpedanceControlMode jointImpedanceControlMode = (JointImpedanceControlMode) mode;

        // add new in-port from FRICommanderModule to motion SPR and assign it to the module output
        motionSPR.addAssignment(motionSPR.getActiveDevice().addInPort(JOINT_TORQUE_INPORT),
                friCommanderModule.getAxisTauCtrlCmd());

        // Limits from the control mode take precedence; without them, each axis uses the default
        // of 0.175 from MAX_AX_DELTA.
        final double[] axisLimits = jointImpedanceControlMode.getMaxJointDeltas() != null
                ? jointImpedanceControlMode.getMaxJointDeltas() : MAX_AX_DELTA;

        final AxisValidatorModule axisQValidatorModule = motionSPR.getModule(AxisValidatorModule.class);
        axisQValidatorModule.addParameter("positionDeltaMax", new SerializableDoubleArray(axisLimits));
    }
    
    /**
     * Applies the same period and capability checks as the torque case but requires exactly
     * CartesianImpedanceControlMode, and leaves the axis validator parameters untouched.
     */
    private static void mapClientCommandModeWrench(final IMotionControlMode mode, final SPR motionSPR,
            final int cmdPeriod, final FRICommanderModule friCommanderModule, final RoboticArm robot)
    {
        // if wrench client command mode is active, then connect a new in-port at the
        // motion SPR which is fed by the wrench commands
        if ( !(mode.getClass().equals(CartesianImpedanceControlMode.class))
                || cmdPeriod > MAX_CMDPERIOD_TORQUE 
                || !robot.hasCapability(ITorqueSensitiveRobot.class))
        {
            throw new UnsupportedOperationException(
                    "FRI joint overlay with client command mode WRENCH is only supported by torque-sensitive robots for sendPeriod <= "
                            + MAX_CMDPERIOD_TORQUE + " ms and in cartesian impedance control mode");
        }

        // add new in-port from FRICommanderModule to motion SPR and assign it to the module output
        motionSPR.addAssignment(motionSPR.getActiveDevice().addInPort(WRENCH_INPORT),
                friCommanderModule.getWrenchOutPort());
    }
}
