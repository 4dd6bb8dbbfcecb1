package com.quatelor.fri;

import static com.quatelor.fri.StandInHost.param;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.quatelor.fri.api.commanding.EClientCommandMode;
import com.quatelor.fri.api.commanding.EFriMachineProtection;
import com.quatelor.fri.api.commanding.IFriCommanding;
import com.quatelor.fri.api.commanding.IFriJointOverlay;
import com.quatelor.fri.api.monitoring.EFriConnectionQuality;
import com.quatelor.fri.api.monitoring.EFriSessionState;
import com.quatelor.fri.api.monitoring.IFriChannelInformation;
import com.quatelor.fri.api.monitoring.IFriConfiguration;
import com.quatelor.fri.api.monitoring.IFriMonitoring;
import com.quatelor.fri.api.monitoring.IFriSession;
import com.quatelor.fri.api.monitoring.IFriSessionListener;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.Module;
import com.quatelor.roboticsAPI.deviceModel.ITorqueSensitiveRobot;
import com.quatelor.roboticsAPI.motionModel.IMotionOverlay;
import com.quatelor.roboticsAPI.motionModel.PositionHold;
import com.quatelor.roboticsAPI.motionModel.controlModeModel.IMotionControlMode;
import com.quatelor.roboticsAPI.motionModel.controlModeModel.PositionControlMode;
import com.quatelor.sensitivity.controlmode.JointImpedanceControlMode;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

/**
 * Uses the library only through the interfaces of the API, as an application does.
 */
class FriApiTest
{
    private final StandInHost _host = new StandInHost();
    private final IFriMonitoring _monitoring = new FRIMonitoring();
    private final IFriCommanding _commanding = new FRICommanding();

    /**
     * The send period is set on the configuration before the session is created from it, and the
     * first test reads it back as 10 through getFriConfiguration.
     */
    private IFriSession open(final int sendPeriod)
    {
        final IFriConfiguration config = _monitoring.createFriConfiguration(_host.robot, "localhost");
        config.setSendPeriodMilliSec(sendPeriod);
        return _monitoring.createFriSession(config);
    }

    /**
     * Each call maps a fresh PositionHold with a single overlay. It returns the FRICommanderModule
     * from the current SPR that the mapping produced, and the checks read that module's
     * parameters.
     */
    private Module mapOnPositionHold(final IMotionControlMode mode, final IMotionOverlay overlay)
    {
        return _host.map(new PositionHold(), mode, overlay).getCurrentSPR().getModule(FRICommanderModule.class);
    }

    @Test
    void configureOpenAndReadTheChannelInformation()
    {
        final IFriSession session = open(10);
        _host.controller.setChannel(2, 3.0, 0.5, 1, 2_000_000, 2);
        final IFriChannelInformation info = session.getFriChannelInformation();
        assertEquals(EFriConnectionQuality.GOOD, info.getQuality());
        assertEquals(EFriSessionState.MONITORING_READY, info.getFriSessionState());
        assertEquals(3.0, info.getLatency());
        assertEquals(0.5, info.getJitter());
        assertEquals(1_002, info.getTimeStampMillis());
        assertEquals(10, session.getFriConfiguration().getSendPeriodMilliSec());
        session.close();
    }

    @Test
    void listenerGivenToTheSessionGetsQualityEventsUntilRemoved() throws Exception
    {
        // A blocking queue lets the test wait, with a timeout, for a callback that may arrive on
        // another thread.
        final BlockingQueue<EFriConnectionQuality> qualities = new LinkedBlockingQueue<>();
        final IFriSessionListener listener = new IFriSessionListener()
        {
            @Override
            public void onFriConnectionQualityChanged(final IFriChannelInformation info)
            {
                qualities.add(info.getQuality());
            }

            @Override
            public void onFriSessionStateChanged(final IFriChannelInformation info)
            {
            }
        };
        // The listener is handed over when the session is created rather than added afterwards.
        final IFriSession session = _monitoring.createFriSession(
                _monitoring.createFriConfiguration(_host.robot, "localhost"), listener);
        _host.controller.setChannel(3, 0, 0, 0, 0, 2);
        // The FRIManager quality-change message is raised on the runtime so the session reports
        // the channel that was just set.
        _host.controller.getRuntime().raiseCompoundEvent(
                _host.controller.channelMessage("FRIManager", "FRIQualityChangeEvent"));
        assertEquals(EFriConnectionQuality.EXCELLENT, qualities.poll(2, TimeUnit.SECONDS));

        session.removeFriSessionListener(listener);
        _host.controller.getRuntime().raiseCompoundEvent(
                _host.controller.channelMessage("FRIManager", "FRIQualityChangeEvent"));
        // After the listener is removed, 200 ms with nothing received counts as proof that it is
        // no longer called. The wait is shorter than the first one because no event is expected
        // here.
        assertNull(qualities.poll(200, TimeUnit.MILLISECONDS));
        session.close();
    }

    @Test
    void overlaysFromTheApiAreMappedByTheirMappers()
    {
        // The robot gets the torque-sensitive capability before the session is opened and before
        // the TORQUE joint overlay is mapped.
        _host.robot.addCapability(ITorqueSensitiveRobot.class, new ITorqueSensitiveRobot()
        {
        });
        final IFriSession session = open(5);
        // A TORQUE joint overlay maps to ClientCommandMode 3. The Cartesian overlay below maps to
        // OverlayType 2 and ClientCommandMode 4.
        assertEquals(3, param(mapOnPositionHold(new JointImpedanceControlMode(),
                _commanding.createJointOverlay(session, EClientCommandMode.TORQUE)), "ClientCommandMode"));
        final Module cartesian = mapOnPositionHold(new PositionControlMode(), _commanding.createCartesianOverlay(session));
        assertEquals(2, param(cartesian, "OverlayType"));
        assertEquals(4, param(cartesian, "ClientCommandMode"));
        // A joint overlay rejects a Cartesian command mode when it is created.
        assertThrows(IllegalArgumentException.class,
                () -> _commanding.createJointOverlay(session, EClientCommandMode.CARTESIAN_POSE));
    }

    @Test
    void machineProtectionIsSentWithTheIdOfTheApi()
    {
        final IFriSession session = open(10);
        final IFriJointOverlay overlay = _commanding.createJointOverlay(session);
        // The protection levels map to these SelectAxisInterpolator ids: 2 when no protection is
        // set, 1 for ROBUST_OLD and 5 for STRICT.
        assertEquals(2, param(mapOnPositionHold(new PositionControlMode(), overlay), "SelectAxisInterpolator"));
        overlay.setFriMachineProtection(EFriMachineProtection.ROBUST_OLD);
        assertEquals(1, param(mapOnPositionHold(new PositionControlMode(), overlay), "SelectAxisInterpolator"));
        overlay.setFriMachineProtection(EFriMachineProtection.STRICT);
        assertEquals(5, param(mapOnPositionHold(new PositionControlMode(), overlay), "SelectAxisInterpolator"));
        // The older FRIJointOverlay is built directly on the concrete FRISession that
        // createFriSession returns. Its STRICT value must send the same id 5 as the API
        // enumeration.
        final FRIJointOverlay old = new FRIJointOverlay((FRISession) session);
        old.setFriMachineProtection(FRIMachineProtection.STRICT);
        assertEquals(5, param(mapOnPositionHold(new PositionControlMode(), old), "SelectAxisInterpolator"));
    }
}
