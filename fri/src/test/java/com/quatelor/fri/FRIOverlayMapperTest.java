/*
 * Maps motions carrying FRI overlays through StandInHost and checks the resulting SPR: the modules
 * added, how their ports are wired, the parameters the FRI commander receives, and which
 * combinations of motion, control mode, send period, robot and session state are refused. A joint
 * overlay puts the commander between the motion's axis command and the device. A Cartesian overlay
 * also routes through an IK module named IKforFRI, or through FK and IK for a hold. The last tests
 * cover the reset when switching from a joint to a Cartesian overlay, and how a commander event
 * becomes a task-log warning.
 */
package com.quatelor.fri;

import static com.quatelor.fri.StandInHost.param;
import static com.quatelor.fri.StandInHost.rotZ90;
import static com.quatelor.fri.StandInHost.source;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.quatelor.fri.common.ClientCommandMode;
import com.quatelor.geometry.connections.IFrameConnection;
import com.quatelor.geometry.connections.StaticConnection;
import com.quatelor.math.geometry.MatrixTransformation;
import com.quatelor.roboticsAPI.commandModel.IAction;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.OutPort;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SPR;
import com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib.Message;
import com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib.SerializableDoubleArray;
import com.quatelor.roboticsAPI.controllerModel.sunrise.execution.DeviceMappingSnapshot;
import com.quatelor.roboticsAPI.controllerModel.sunrise.mapping.DeviceMappingResult;
import com.quatelor.roboticsAPI.controllerModel.sunrise.mapping.SunriseMappingToken;
import com.quatelor.roboticsAPI.controllerModel.sunrise.predefinedCompounds.AxisValidatorModule;
import com.quatelor.roboticsAPI.controllerModel.sunrise.predefinedCompounds.MeasureToCommandModule;
import com.quatelor.roboticsAPI.controllerModel.sunrise.predefinedCompounds.StopEvaluatorModule;
import com.quatelor.roboticsAPI.deviceModel.ITorqueSensitiveRobot;
import com.quatelor.roboticsAPI.motionModel.PositionHold;
import com.quatelor.roboticsAPI.motionModel.SplineMotion;
import com.quatelor.roboticsAPI.motionModel.SplineMotionCP;
import com.quatelor.roboticsAPI.motionModel.controlModeModel.IMotionControlMode;
import com.quatelor.roboticsAPI.motionModel.controlModeModel.PositionControlMode;
import com.quatelor.roboticsAPI.params.BatchMotionOverlayParameter;
import com.quatelor.roboticsAPI.params.ParameterSet;
import com.quatelor.sensitivity.controlmode.CartesianImpedanceControlMode;
import com.quatelor.sensitivity.controlmode.JointImpedanceControlMode;
import com.quatelor.serialkinematics.sunrise.module.ForwardKinematicsModule;
import com.quatelor.serialkinematics.sunrise.module.InverseKinematicsModule;
import com.quatelor.serialkinematics.sunrise.module.SplineMotionModule;
import com.quatelor.task.ITaskLogger;
import com.quatelor.threading.TaskContext;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;

class FRIOverlayMapperTest
{
    private final StandInHost _host = new StandInHost();

    /**
     * Each call opens a new session on a fresh configuration. The send period matters for mapping:
     * torque mode is refused at 6 ms but accepted at 5 ms, and a joint overlay is refused at 11 ms
     * but accepted at 10 ms.
     */
    private FRISession open(final int sendPeriod)
    {
        final FRIConfiguration config = _host.configuration();
        config.setSendPeriodMilliSec(sendPeriod);
        return new FRISession(config);
    }

    @Test
    void jointPositionOverlayRoutesTheMotionThroughTheCommander()
    {
        final FRISession session = open(10);
        // A position hold and a non-CP spline both accept a joint position overlay, and the
        // commander is built the same way for both.
        for (IAction motion : new IAction[] { new PositionHold(), new SplineMotion(false, false, false) })
        {
            final SunriseMappingToken token = _host.map(motion, new PositionControlMode(), new FRIJointOverlay(session));
            final SPR spr = token.getCurrentSPR();
            final FRICommanderModule commander = spr.getModule(FRICommanderModule.class);
            assertEquals("FRICommanderModule0", commander.getInstanceName());
            assertEquals(session.getFRISessionId(), param(commander, "SessionId"));
            assertEquals("LBR", param(commander, "Device"));
            // For a default joint overlay under position control the commander gets control mode
            // 0, acceleration override 10.0, no reset, client command mode 1 and overlay type 1;
            // the Cartesian tests expect overlay type 2.
            assertEquals(0, param(commander, "ControlMode"));
            assertEquals(10.0, param(commander, "AccelerationOverride"));
            assertEquals(2, param(commander, "SelectAxisInterpolator"));
            assertEquals(0, param(commander, "Reset"));
            assertEquals(1, param(commander, "ClientCommandMode"));
            assertEquals(1, param(commander, "OverlayType"));
            final DeviceMappingResult device = (DeviceMappingResult) token.getTag("DeviceMappingPorts");
            // The commander's axis command drives the device's command input, and its IPO-stopped
            // signal feeds the stop evaluator. The device and the stop check therefore follow the
            // overlaid command rather than the raw motion.
            assertSame(commander.getAxisQCmdOutPort(), source(spr, device.getCommandInPort()));
            assertSame(commander.getIpoStoppedOutPort(),
                    source(spr, spr.getModule(StopEvaluatorModule.class).getIpoStoppedIn()));
            // The motion's own axis command comes from the spline module for a spline and from
            // MeasureToCommandModule for a hold; either way it enters the commander's IPO input.
            final OutPort motionCommand = motion instanceof SplineMotion
                    ? spr.getModule(SplineMotionModule.class).getAxCmdOut()
                    : spr.getModule(MeasureToCommandModule.class).getAxisQCmd();
            assertSame(motionCommand, source(spr, commander.getAxisQCmdIPOInPort()));
        }
    }

    @Test
    void torqueAndWrenchModesFeedTheirDevicePort()
    {
        // Torque mode needs the ITorqueSensitiveRobot capability; an empty anonymous
        // implementation is enough for the mapper to accept the robot.
        _host.robot.addCapability(ITorqueSensitiveRobot.class, new ITorqueSensitiveRobot()
        {
        });
        final FRISession session = open(5);
        SPR spr = _host.map(new PositionHold(), new JointImpedanceControlMode(),
                new FRIJointOverlay(session, ClientCommandMode.TORQUE)).getCurrentSPR();
        FRICommanderModule commander = spr.getModule(FRICommanderModule.class);
        // In torque mode the commander's torque output feeds the device port axisTauCtrlCmd. The
        // axis validator's seventh positionDeltaMax entry is expected to be 0.175.
        assertSame(commander.getAxisTauCtrlCmd(), source(spr, spr.getActiveDevice().getInPort("axisTauCtrlCmd")));
        assertEquals(0.175, ((SerializableDoubleArray) param(spr.getModule(AxisValidatorModule.class),
                "positionDeltaMax")).get(6));

        spr = _host.map(new PositionHold(), new CartesianImpedanceControlMode(),
                new FRIJointOverlay(session, ClientCommandMode.WRENCH)).getCurrentSPR();
        commander = spr.getModule(FRICommanderModule.class);
        // In wrench mode under Cartesian impedance, the commander's wrench output feeds the device
        // port wrenchFeedForw instead.
        assertSame(commander.getWrenchOutPort(), source(spr, spr.getActiveDevice().getInPort("wrenchFeedForw")));
    }

    @Test
    void torqueModeNeedsJointImpedanceAShortPeriodAndATorqueSensitiveRobot()
    {
        final FRISession fast = open(5);
        final FRIJointOverlay torque = new FRIJointOverlay(fast, ClientCommandMode.TORQUE);
        // Each refusal lacks one requirement: first the torque-sensitive capability, then joint
        // impedance control, then a send period of at most 5 ms.
        assertThrows(UnsupportedOperationException.class,
                () -> _host.map(new PositionHold(), new JointImpedanceControlMode(), torque));
        _host.robot.addCapability(ITorqueSensitiveRobot.class, new ITorqueSensitiveRobot()
        {
        });
        assertThrows(UnsupportedOperationException.class,
                () -> _host.map(new PositionHold(), new PositionControlMode(), torque));
        final FRIJointOverlay slow = new FRIJointOverlay(open(6), ClientCommandMode.TORQUE);
        assertThrows(UnsupportedOperationException.class,
                () -> _host.map(new PositionHold(), new JointImpedanceControlMode(), slow));
    }

    @Test
    void cartesianOverlayOnACpSplineFeedsTheCommanderThroughTheFriIk()
    {
        final FRIConfiguration config = _host.configuration();
        config.setTcp(_host.robot.getFlange().addChildFrame("tcp", new StaticConnection(rotZ90(0, 0, 0.1))));
        // The base is set relative to the world root and the TCP relative to the flange; both
        // reappear as row-first matrices in the commander's FRI_BaseFrame and FRI_TcpFrame
        // parameters.
        config.setBase(_host.world.getRootFrame().addChildFrame("base", new StaticConnection(rotZ90(1, 0, 0))));
        final SPR spr = _host.map(new SplineMotionCP(false, false, false), new PositionControlMode(),
                new FRICartesianOverlay(new FRISession(config))).getCurrentSPR();

        final FRICommanderModule commander = spr.getModule(FRICommanderModule.class);
        assertEquals(2, param(commander, "OverlayType"));
        // For a CP spline the Cartesian command reaches the commander from a frame named
        // FRI_BASE->FRI_TOOL.
        assertEquals("FRI_BASE->FRI_TOOL", source(spr, commander.getCartPosCmdIPO()).getName());
        assertArrayEquals(MatrixTransformation.of(config.getBaseTransformation()).toRowFirstArray(),
                (double[]) param(commander, "FRI_BaseFrame"));
        assertArrayEquals(MatrixTransformation.of(config.getTcpTransformation()).toRowFirstArray(),
                (double[]) param(commander, "FRI_TcpFrame"));
        InverseKinematicsModule ik = null;
        // Several IK modules may be present, so the loop picks the one named IKforFRI. If none has
        // that name, ik stays null and the next assertion fails with a NullPointerException.
        for (InverseKinematicsModule module : spr.getModules(InverseKinematicsModule.class))
        {
            ik = "IKforFRI".equals(module.getInstanceName()) ? module : ik;
        }
        // That IK reads the RobotBaseFrame->FF_CMD pose, and its axis output drives the
        // commander's IPO input; the redundancy value comes from element 6 of cartPosCmd.
        assertEquals("RobotBaseFrame->FF_CMD", source(spr, ik.getCartPoseFrmInPort()).getName());
        assertSame(ik.getAxisQOutPort(), source(spr, commander.getAxisQCmdIPOInPort()));
        assertEquals("cartPosCmd[6]", source(spr, commander.getRedundancyValueCmdIPOInPort()).getName());
    }

    @Test
    void cartesianOverlayOnAPositionHoldRunsTheHeldCommandThroughFkAndIk()
    {
        // The motion frame is a tool 0.1 along z with a 90° turn about z on the flange. FK and IK
        // both receive it as x, y, z, a, b, c with a = π/2.
        _host.motionFrame = _host.robot.getFlange().addChildFrame("tool", new StaticConnection(rotZ90(0, 0, 0.1)));
        final SPR spr = _host.map(new PositionHold(), new PositionControlMode(), new FRICartesianOverlay(open(10)))
                .getCurrentSPR();

        final FRICommanderModule commander = spr.getModule(FRICommanderModule.class);
        final ForwardKinematicsModule fk = spr.getModule(ForwardKinematicsModule.class);
        final InverseKinematicsModule ik = spr.getModule(InverseKinematicsModule.class);
        // For a hold, the held axis command runs from MeasureToCommand through FK to a frame,
        // through IK back to axes, and then into the commander.
        assertSame(spr.getModule(MeasureToCommandModule.class).getAxisQCmd(), source(spr, fk.getAxisQInport()));
        assertSame(fk.getFrameOutport(), source(spr, ik.getCartPoseFrmInPort()));
        assertSame(ik.getAxisQOutPort(), source(spr, commander.getAxisQCmdIPOInPort()));
        final double[] tool = { 0, 0, 0.1, Math.PI / 2, 0, 0 };
        assertArrayEquals(tool, (double[]) param(fk, "Tool"), 1e-12);
        assertArrayEquals(tool, (double[]) param(ik, "Tool"), 1e-12);
    }

    @Test
    void cartesianOverlayRejectsNonCpSplinesAndDynamicTaskFrames()
    {
        final FRISession session = open(10);
        // A SplineMotion that is not CP cannot carry a Cartesian overlay, and a CP spline is
        // refused once the task frame hangs on a non-static connection.
        assertThrows(UnsupportedOperationException.class, () -> _host.map(new SplineMotion(false, false, false),
                new PositionControlMode(), new FRICartesianOverlay(session)));
        _host.taskFrame = _host.world.getRootFrame().addChildFrame("conveyor", new IFrameConnection()
        {
        });
        assertThrows(UnsupportedOperationException.class, () -> _host.map(new SplineMotionCP(false, false, false),
                new PositionControlMode(), new FRICartesianOverlay(session)));
    }

    @Test
    void mappersRejectWhatTheOverlayDoesNotSupport()
    {
        final FRISession session = open(10);
        final PositionControlMode position = new PositionControlMode();
        // Each case breaks one rule: two overlays on one motion, a Cartesian overlay next to a
        // batch overlay parameter, a motion whose parameters are a bare ParameterSet, an unknown
        // control mode, a send period of 11 ms, a robot other than the session's, and a closed
        // session. The last two fail with different exception types.
        assertThrows(UnsupportedOperationException.class, () -> _host.map(new PositionHold(), position,
                new FRIJointOverlay(session), new FRIJointOverlay(session)));
        final PositionHold batch = new PositionHold();
        batch.getParams().setValue(BatchMotionOverlayParameter.class,
                Collections.singletonList(new FRIJointOverlay(session)));
        assertThrows(UnsupportedOperationException.class,
                () -> _host.map(batch, position, new FRICartesianOverlay(session)));
        final ParameterSet params = new ParameterSet();
        assertThrows(UnsupportedOperationException.class,
                () -> _host.map(() -> params, position, new FRIJointOverlay(session)));
        assertThrows(UnsupportedOperationException.class, () -> _host.map(new PositionHold(), new IMotionControlMode()
        {
        }, new FRIJointOverlay(session)));
        assertThrows(UnsupportedOperationException.class,
                () -> _host.map(new PositionHold(), position, new FRIJointOverlay(open(11))));
        assertThrows(IllegalArgumentException.class,
                () -> _host.map(_host.addRobot("Other"), new PositionHold(), position, new FRIJointOverlay(session)));
        session.close();
        assertThrows(IllegalStateException.class,
                () -> _host.map(new PositionHold(), position, new FRIJointOverlay(session)));
    }

    @Test
    void accelerationOverrideReachesTheCommanderWithinItsRange()
    {
        final FRIJointOverlay overlay = new FRIJointOverlay(open(10));
        // 20.0 is accepted while 20.5 and 0.5 are refused, and the accepted value replaces the
        // default 10.0 in the commander.
        overlay.overrideJointAcceleration(20.0);
        assertThrows(IllegalArgumentException.class, () -> overlay.overrideJointAcceleration(20.5));
        assertThrows(IllegalArgumentException.class, () -> overlay.overrideJointAcceleration(0.5));
        final SPR spr = _host.map(new PositionHold(), new PositionControlMode(), overlay).getCurrentSPR();
        assertEquals(20.0, param(spr.getModule(FRICommanderModule.class), "AccelerationOverride"));
    }

    @Test
    void changingFromJointToCartesianOverlayResetsTheMotionOrFailsAfterBlending()
    {
        final FRISession session = open(10);
        _host.map(new PositionHold(), new PositionControlMode(), new FRIJointOverlay(session));
        _host.snapshot = new DeviceMappingSnapshot(false, true, false);
        final SunriseMappingToken token = _host.map(new SplineMotionCP(false, false, false), new PositionControlMode(),
                new FRICartesianOverlay(session));
        // Switching from the previous mapping's joint overlay to a Cartesian one sets Reset to 1
        // in both the commander and the spline module. It also puts a Cmd2MsrSPR primitive before
        // the motion's own, giving two primitives.
        assertEquals(1, param(token.getCurrentSPR().getModule(FRICommanderModule.class), "Reset"));
        assertEquals(1, param(token.getCurrentSPR().getModule(SplineMotionModule.class), "Reset"));
        assertEquals(2, token.getPrimitives().size());
        assertEquals("Cmd2MsrSPR", token.getPrimitives().get(0).getSPR().getTypeName());

        // After a SplineMotion built with its first flag set, the same switch is refused instead
        // of reset.
        _host.map(new SplineMotion(true, false, false), new PositionControlMode(), new FRIJointOverlay(session));
        assertThrows(UnsupportedOperationException.class, () -> _host.map(new SplineMotionCP(false, false, false),
                new PositionControlMode(), new FRICartesianOverlay(session)));
    }

    @Test
    void unnecessaryCommandDataIsWrittenAsAWarningOfTheTask()
    {
        final List<String> warnings = new ArrayList<>();
        // The logger is task-specific on this thread's TaskContext, so the finally block clears it
        // to keep it out of later tests run on the same thread.
        TaskContext.get().setTaskSpecific(ITaskLogger.class, new ITaskLogger()
        {
            @Override
            public void info(final String msg)
            {
            }

            @Override
            public void warn(final String msg)
            {
                warnings.add(msg);
            }

            @Override
            public void error(final String msg)
            {
            }
        });
        try
        {
            final FRIJointOverlay overlay = new FRIJointOverlay(open(10));
            final SunriseMappingToken token = _host.map(new PositionHold(), new PositionControlMode(), overlay);
            // The event comes from the commander instance FRICommanderModule0 and reports client
            // command mode 1 with a flag array. Exactly one warning is expected, naming WRENCH and
            // TORQUE (with a trailing space) against JOINT_POSITION.
            _host.controller.executeSPR(token.getCurrentSPR()).raiseCompoundEvent(new Message("FRICommanderModule0",
                    "UNNECESSARY_COMMANDDATA").put("UsedClientCmdMode", 1).put("UnnecessaryData", new int[] { 0, 0, 1, 1 }));
            assertEquals(1, warnings.size());
            assertTrue(warnings.get(0).contains("\"WRENCH TORQUE \" for client command mode \"JOINT_POSITION\""),
                    warnings.get(0));
        }
        finally
        {
            TaskContext.get().setTaskSpecific(ITaskLogger.class, null);
        }
    }
}
