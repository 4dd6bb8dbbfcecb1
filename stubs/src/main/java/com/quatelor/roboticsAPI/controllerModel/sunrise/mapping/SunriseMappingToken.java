// Stand-in for the robot controller's robotics API: what a mapper gets of the motion being mapped; builds the motion SPR.
package com.quatelor.roboticsAPI.controllerModel.sunrise.mapping;

import com.quatelor.device.RoboticArm;
import com.quatelor.geometry.FrameChain;
import com.quatelor.geometry.ObjectFrame;
import com.quatelor.math.geometry.Transformation;
import com.quatelor.roboticsAPI.controllerModel.sunrise.ISunriseRobot;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.ActiveDevice;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.FrameDefinitionList;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.Module;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.OutPort;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.PredefinedFrames;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SPR;
import com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib.SerializableDouble2DArray;
import com.quatelor.roboticsAPI.controllerModel.sunrise.execution.DeviceMappingSnapshot;
import com.quatelor.roboticsAPI.controllerModel.sunrise.execution.MotionSprPrimitive;
import com.quatelor.roboticsAPI.controllerModel.sunrise.execution.SPRPrimitive;
import com.quatelor.roboticsAPI.controllerModel.sunrise.execution.SunriseMotionExecutionContainer;
import com.quatelor.roboticsAPI.controllerModel.sunrise.predefinedCompounds.ApplicationStateModule;
import com.quatelor.roboticsAPI.controllerModel.sunrise.predefinedCompounds.AxisValidatorModule;
import com.quatelor.roboticsAPI.controllerModel.sunrise.predefinedCompounds.MeasureToCommandModule;
import com.quatelor.roboticsAPI.controllerModel.sunrise.predefinedCompounds.RobotObserver;
import com.quatelor.roboticsAPI.controllerModel.sunrise.predefinedCompounds.StopEvaluatorModule;
import com.quatelor.roboticsAPI.motionModel.MotionInstruction;
import com.quatelor.roboticsAPI.motionModel.SplineMotion;
import com.quatelor.roboticsAPI.params.ParameterSet;
import com.quatelor.serialkinematics.sunrise.mapper.StepFilterMapper;
import com.quatelor.serialkinematics.sunrise.module.CartesianVelocityLimiter;
import com.quatelor.serialkinematics.sunrise.module.SplineMotionModule;
import com.quatelor.serialkinematics.sunrise.module.StepFilter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SunriseMappingToken {
    private static final String DEVICE_COMMAND = "axisQCmd";

    private final RoboticArm _robot;
    private final SunriseMotionExecutionContainer _container;
    private final DeviceMappingSnapshot _snapshot;
    private final SPR _spr;
    private final ApplicationStateModule _applicationState = new ApplicationStateModule();
    private final Map<String, Object> _tags = new ConcurrentHashMap<>();
    private final List<SPRPrimitive> _primitives = new ArrayList<>();
    private Object _objectToMap;

    /** Builds the motion SPR of a spline or a position hold, as the host maps it before the overlays. */
    SunriseMappingToken(RoboticArm robot, MotionInstruction<?> command, DeviceMappingSnapshot snapshot) {
        _robot = robot;
        _container = new SunriseMotionExecutionContainer(command);
        _snapshot = snapshot;
        _spr = new SPR(command.getMotion().getClass().getSimpleName() + "SPR");
        final RobotObserver observer = new RobotObserver(robot.getCapability(ISunriseRobot.class).getObserverName(),
                robot.getName(), _spr);
        _spr.addModule(observer);
        final ActiveDevice device = new ActiveDevice(DEVICE_COMMAND);
        _spr.setActiveDevice(device);
        final Module motionModule;
        final OutPort axisCommand;
        if (command.getMotion() instanceof SplineMotion) {
            final SplineMotionModule spline = new SplineMotionModule();
            axisCommand = spline.getAxCmdOut();
            _spr.registerForReturnValues(axisCommand, new SerializableDouble2DArray(1, robot.getJointCount()));
            final CartesianVelocityLimiter limiter = new CartesianVelocityLimiter();
            _spr.addModule(limiter);
            _spr.addAssignment(limiter.getAxisQCmd(), axisCommand);
            _spr.addAssignment(limiter.getAxisQMsr(), observer.getMeasuredJointOutport());
            if (StepFilterMapper.checkIfMappingIsRequired(this)) {
                final StepFilter stepFilter = new StepFilter();
                _spr.addModule(stepFilter);
                _spr.addAssignment(stepFilter.getTargetValuesInport(), axisCommand);
            }
            motionModule = spline;
        } else {
            final MeasureToCommandModule hold = new MeasureToCommandModule();
            axisCommand = hold.getAxisQCmd();
            motionModule = hold;
        }
        motionModule.addParameter("Reset", 0);
        _spr.addModule(motionModule);
        _spr.addAssignment(device.getInPort(DEVICE_COMMAND), axisCommand);
        final StopEvaluatorModule stopEvaluator = new StopEvaluatorModule();
        _spr.addModule(stopEvaluator);
        _spr.addAssignment(stopEvaluator.getIpoStoppedIn(), motionModule.getOutPort("ipoStopped"));
        _spr.addAssignment(stopEvaluator.getAxisQCmdIn(), axisCommand);
        final AxisValidatorModule validator = new AxisValidatorModule();
        _spr.addModule(validator);
        _spr.addAssignment(validator.getNewValuesInPort(), axisCommand);

        final FrameDefinitionList frames = _spr.getFrameDefinitions();
        final String world = PredefinedFrames.WorldFrame.getName();
        final ObjectFrame taskFrame = command.getTaskFrame();
        final FrameChain worldToTask = taskFrame.findRootObject().getRootFrame().findFrameChainTo(taskFrame);
        if (worldToTask.isStatic()) {
            frames.addFrameSetting(world, worldToTask.getTransformation(), PredefinedFrames.TaskFrame.getName());
        } else {
            frames.addFrameSetting(world, new OutPort(taskFrame.toString()), PredefinedFrames.TaskFrame.getName());
        }
        frames.addFrameSetting(world, Transformation.IDENTITY, PredefinedFrames.RobotBaseFrame.getName());
        _tags.put("DeviceMappingPorts", new DeviceMappingResult(device.getInPort(DEVICE_COMMAND)));
        _primitives.add(new MotionSprPrimitive(_container, _spr, false));
    }

    void setObjectToMap(Object objectToMap) {
        _objectToMap = objectToMap;
    }

    /** The motion parameters; this stand-in adds no defaults of the device. */
    public ParameterSet getCombinedParameters(ParameterSet motionParameters) {
        return motionParameters;
    }

    public SPR getCurrentSPR() {
        return _spr;
    }

    public RoboticArm getCurrentDeviceGeometry() {
        return _robot;
    }

    public RoboticArm getCurrentDevice() {
        return _robot;
    }

    public Object getObjectToMap() {
        return _objectToMap;
    }

    public ApplicationStateModule getApplicationStateModule() {
        return _applicationState;
    }

    public Object getTag(String key) {
        return _tags.get(key);
    }

    public DeviceMappingSnapshot getDeviceMappingSnapshot() {
        return _snapshot;
    }

    public List<SPRPrimitive> getPrimitives() {
        return _primitives;
    }

    /** The load hangs at the frame that the motion moves. */
    public ObjectFrame getLoadData() {
        return getDefaultMotionFrame();
    }

    public void addAsFirstPrimitive(SPRPrimitive primitive) {
        _primitives.add(0, primitive);
    }

    public SunriseMotionExecutionContainer getContainer() {
        return _container;
    }

    public ObjectFrame getDefaultMotionFrame() {
        return _container.getCommand().getMotionFrame();
    }
}
