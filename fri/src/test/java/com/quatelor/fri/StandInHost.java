package com.quatelor.fri;

import com.quatelor.device.IControllerDevice;
import com.quatelor.device.RoboticArm;
import com.quatelor.geometry.ObjectFrame;
import com.quatelor.geometry.World;
import com.quatelor.geometry.connections.StaticConnection;
import com.quatelor.math.geometry.Matrix;
import com.quatelor.math.geometry.Transformation;
import com.quatelor.math.geometry.Vector3D;
import com.quatelor.roboticsAPI.commandModel.IAction;
import com.quatelor.roboticsAPI.controllerModel.sunrise.ISunriseRobot;
import com.quatelor.roboticsAPI.controllerModel.sunrise.SunriseController;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.InPort;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.Module;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.OutPort;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SPR;
import com.quatelor.roboticsAPI.controllerModel.sunrise.execution.DeviceMappingSnapshot;
import com.quatelor.roboticsAPI.controllerModel.sunrise.mapping.AbstractMotionOverlayMapper;
import com.quatelor.roboticsAPI.controllerModel.sunrise.mapping.SunriseMappingToken;
import com.quatelor.roboticsAPI.motionModel.IMotionOverlay;
import com.quatelor.roboticsAPI.motionModel.MotionInstruction;
import com.quatelor.roboticsAPI.motionModel.controlModeModel.IMotionControlMode;
import com.quatelor.roboticsAPI.params.MotionOverlayParameter;
import com.quatelor.roboticsAPI.params.RobotParameterSet;

import java.util.Arrays;

/**
 * Plays the host in the tests: a robot in a scene on the stand-in controller, and the mapping of motions.
 */
final class StandInHost
{
    final SunriseController controller = new SunriseController("Controller");
    final World world = new World();
    /**
     * Field initializers run in order, so controller and world must stay above this line. If they
     * came later, addRobot would get nulls, and motionFrame in turn needs robot.
     */
    final RoboticArm robot = addRobot("LBR");
    ObjectFrame motionFrame = robot.getFlange();
    ObjectFrame taskFrame = world.getRootFrame();
    DeviceMappingSnapshot snapshot = new DeviceMappingSnapshot(false, false, false);

    RoboticArm addRobot(final String name)
    {
        return addRobot(name, controller);
    }

    /**
     * The identity static connection keeps the frame chain from the world root to the arm root
     * static. The ISunriseRobot lambda answers with the robot name plus "_Observer", so "LBR"
     * gives "LBR_Observer".
     */
    RoboticArm addRobot(final String name, final SunriseController robotController)
    {
        final RoboticArm arm = new RoboticArm(name, 7);
        arm.attachTo(world.getRootFrame(), new StaticConnection(Transformation.IDENTITY));
        arm.addCapability(IControllerDevice.class, robotController);
        arm.addCapability(ISunriseRobot.class, () -> name + "_Observer");
        return arm;
    }

    FRIConfiguration configuration()
    {
        return FRIConfiguration.createRemoteConfiguration(robot, "localhost");
    }

    /**
     * Reads the FRIManagerModule from the SPR currently on the controller's runtime.
     */
    FRIManagerModule manager()
    {
        return controller.getRuntime().getSPR().getModule(FRIManagerModule.class);
    }

    /** The host maps the motion for the robot with the given control mode and overlays. */
    SunriseMappingToken map(final RoboticArm arm, final IAction motion, final IMotionControlMode mode,
            final IMotionOverlay... overlays)
    {
        // The overlays and the control mode are written into the motion's own parameters, so the
        // motion passed in is changed. This is why the tests pass a new PositionHold on every
        // call.
        motion.getParams().setValue(MotionOverlayParameter.class, Arrays.asList(overlays))
                .setValue(RobotParameterSet.CONTROL_MODE_PARAM, mode);
        // The current motionFrame and taskFrame are taken at call time, so changes made to them
        // beforehand apply to this mapping.
        return AbstractMotionOverlayMapper.map(arm, new MotionInstruction<>(motion, motionFrame, taskFrame), snapshot);
    }

    SunriseMappingToken map(final IAction motion, final IMotionControlMode mode, final IMotionOverlay... overlays)
    {
        return map(robot, motion, mode, overlays);
    }

    static Object param(final Module module, final String name)
    {
        // The value comes back as Object. An assertEquals against an int literal boxes it to
        // Integer, so it only passes if the parameter holds an Integer.
        return module.getParameter(name).getValue();
    }

    static OutPort source(final SPR spr, final InPort inPort)
    {
        // Returns the out port of the assignment that feeds inPort.
        return spr.getAssignmentByInPort(inPort).getOutPort();
    }

    /** A rotation of 90 degrees about Z and a translation. */
    static Transformation rotZ90(final double x, final double y, final double z)
    {
        // The rows (0,-1,0), (1,0,0), (0,0,1) turn the x axis into the y axis. For example,
        // (1,0,0) becomes (0,1,0) before the translation is added.
        return Transformation.of(Vector3D.of(x, y, z), Matrix.ofRowFirst(0, -1, 0, 1, 0, 0, 0, 0, 1));
    }
}
