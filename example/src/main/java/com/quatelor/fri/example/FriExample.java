/*
 * Builds a controller, a world and a seven-axis arm, opens an FRI session to the given host, waits
 * for the channel and prints its values. It then maps a position hold carrying a joint overlay and
 * prints the FRI commander's parameters before closing the session. Order matters: the robot needs
 * its capabilities before the session opens, and the mapping needs the open session the overlay
 * was made for.
 */
package com.quatelor.fri.example;

import com.quatelor.device.IControllerDevice;
import com.quatelor.device.RoboticArm;
import com.quatelor.fri.FRICommanderModule;
import com.quatelor.fri.FRICommanding;
import com.quatelor.fri.FRIMonitoring;
import com.quatelor.fri.api.commanding.IFriJointOverlay;
import com.quatelor.fri.api.monitoring.IFriChannelInformation;
import com.quatelor.fri.api.monitoring.IFriConfiguration;
import com.quatelor.fri.api.monitoring.IFriSession;
import com.quatelor.geometry.World;
import com.quatelor.geometry.connections.StaticConnection;
import com.quatelor.math.geometry.Transformation;
import com.quatelor.roboticsAPI.controllerModel.sunrise.ISunriseRobot;
import com.quatelor.roboticsAPI.controllerModel.sunrise.SunriseController;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.Module;
import com.quatelor.roboticsAPI.controllerModel.sunrise.execution.DeviceMappingSnapshot;
import com.quatelor.roboticsAPI.controllerModel.sunrise.mapping.AbstractMotionOverlayMapper;
import com.quatelor.roboticsAPI.motionModel.MotionInstruction;
import com.quatelor.roboticsAPI.motionModel.PositionHold;
import com.quatelor.roboticsAPI.motionModel.controlModeModel.PositionControlMode;
import com.quatelor.roboticsAPI.params.MotionOverlayParameter;
import com.quatelor.roboticsAPI.params.RobotParameterSet;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

/**
 * Plays the host on the stand-in robot controller, then uses the library through its API as a robot
 * application does and prints what comes back. The first argument is the remote host (default localhost).
 */
public final class FriExample
{
    private FriExample()
    {
    }

    public static void main(final String[] args) throws Exception
    {
        // Without an argument the session targets localhost; any further arguments are ignored.
        final String remoteHost = args.length > 0 ? args[0] : "localhost";

        // The host's part: the controller and a robot in the scene.
        final SunriseController controller = new SunriseController("Controller");
        final World world = new World();
        final RoboticArm robot = new RoboticArm("LBR", 7);
        // Hangs the arm under the world root, so its flange and the world root frame given to the
        // motion instruction below belong to one frame tree.
        robot.attachTo(world.getRootFrame(), new StaticConnection(Transformation.IDENTITY));
        robot.addCapability(IControllerDevice.class, controller);
        robot.addCapability(ISunriseRobot.class, () -> "LBR_Observer");

        // The application: configure and open the session.
        final IFriConfiguration configuration = new FRIMonitoring().createFriConfiguration(robot, remoteHost);
        // Opening can fail here: the session tests expect an IllegalArgumentException for a host
        // name that does not resolve, and an IllegalStateException after about a second when the
        // controller never reports active.
        final IFriSession session = new FRIMonitoring().createFriSession(configuration);

        // The host's part: the channel values the controller holds (quality EXCELLENT, state MONITORING_READY).
        controller.setChannel(3, 1.5, 0.25, 1_700_000_000, 250_000_000, 2);

        // If the quality were not good enough within one second, await would throw
        // TimeoutException, which main passes on.
        session.await(1, TimeUnit.SECONDS);
        final IFriChannelInformation info = session.getFriChannelInformation();
        System.out.println("FRI session " + session.getFriSessionId() + " to " + configuration.getHostName());
        // The fourth and fifth channel values set above are the seconds and nanoseconds of the
        // time stamp, so timeStampMillis prints 1700000000250.
        System.out.println("quality=" + info.getQuality() + " latency=" + info.getLatency() + " jitter="
                + info.getJitter() + " timeStampMillis=" + info.getTimeStampMillis() + " state="
                + info.getFriSessionState());

        // The application adds a joint overlay to a position hold; the host maps the motion.
        final IFriJointOverlay overlay = new FRICommanding().createJointOverlay(session);
        final PositionHold hold = new PositionHold();
        // Exactly one overlay goes into the list; the mapper tests expect two overlays on one
        // motion to be refused.
        hold.getParams().setValue(MotionOverlayParameter.class, Collections.singletonList(overlay))
                .setValue(RobotParameterSet.CONTROL_MODE_PARAM, new PositionControlMode());
        final Module commander = AbstractMotionOverlayMapper
                .map(robot, new MotionInstruction<>(hold, robot.getFlange(), world.getRootFrame()),
                        new DeviceMappingSnapshot(false, false, false))
                .getCurrentSPR().getModule(FRICommanderModule.class);
        System.out.print("commander " + commander.getInstanceName() + ":");
        // These are the eight commander parameters the mapper tests check; for a joint overlay on
        // a hold under position control they expect ControlMode 0, AccelerationOverride 10.0,
        // ClientCommandMode 1 and OverlayType 1.
        for (String name : new String[] { "SessionId", "Device", "ControlMode", "AccelerationOverride",
                "SelectAxisInterpolator", "Reset", "ClientCommandMode", "OverlayType" })
        {
            System.out.print(" " + name + "=" + commander.getParameter(name).getValue());
        }
        System.out.println();

        // Close succeeds because the state set above is monitoring, not commanding; afterwards
        // isOpened prints false.
        session.close();
        System.out.println("session opened: " + session.isOpened());
    }
}
