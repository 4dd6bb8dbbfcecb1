package com.quatelor.fri;

import com.quatelor.device.IAbsoluteAccuracy;
import com.quatelor.device.IControllerDevice;
import com.quatelor.device.RoboticArm;
import com.quatelor.fri.common.FRISessionState;
import com.quatelor.math.geometry.Transformation;
import com.quatelor.roboticsAPI.controllerModel.sunrise.ISunriseRobot;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.FrameDefinitionList;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.ICompoundEventListener;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.OutPort;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.PredefinedFrames;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SPR;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SPRState;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SSR;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SSRFactory;
import com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib.Message;
import com.quatelor.roboticsAPI.controllerModel.sunrise.execution.ISPRExecutor;
import com.quatelor.roboticsAPI.controllerModel.sunrise.execution.ISPRStateListener;
import com.quatelor.roboticsAPI.controllerModel.sunrise.execution.SPRRuntime;
import com.quatelor.roboticsAPI.controllerModel.sunrise.predefinedCompounds.RobotObserver;
import com.quatelor.roboticsAPI.deviceModel.ITorqueSensitiveRobot;
import com.quatelor.serialkinematics.sunrise.module.ForwardKinematicsModule;
import com.quatelor.serialkinematics.sunrise.module.InverseKinematicsModule;
import com.quatelor.thread.NamedThreadFactory;
import com.quatelor.threading.ThreadUtil;
import com.quatelor.util.CommonUtil;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Manager class for a FRI Monitoring SPR used to receive the actual FRI Channel
 * Information during a FRI-Session.
 * <p>
 * Adds the following features to the FRI monitoring SPR
 * <ul>
 * <li>Observer module providing the measured joint and cartesian data of the robot</li>
 * <li>Query of the FRI channel information via a compound request</li>
 * <li>Add and register a ForwardKinematics and an InverseKinematics SPR modules</li>
 * <li>Listener to handle the event message call</li>
 * <li>Thread to dispatch the event message through registered
 * {@link IFRISessionListener}.</li>
 * <li>Handle the call of {@link IFRISessionErrorListener}</li>
 * </ul>
 */
class FRIMonitoringExecutor implements ICompoundEventListener, ISPRStateListener {

    private static final Logger LOG = LoggerFactory.getLogger(FRIMonitoringExecutor.class);

    private static final String HOST_NAME = "RemoteHost";
    private static final String REMOTE_PORT = "RemotePort";
    private static final String SESSION_ID = "SessionId";
    private static final String SEND_PERIOD = "SendPeriod";
    private static final String RECEIVE_PERIOD = "ReceivePeriod";
    private static final String DEVICE_NAME = "DeviceName";
    private static final String CONTROLLER_PORT = "ControllerPort";

    private static final String JITTER = "Jitter";
    private static final String QUALITY = "Quality";
    private static final String LATENCY = "Latency";
    private static final String TIMESTAMP = "osTimeStamp";
    private static final String FRI_SESSION_STATE = "FRIState";
    private static final String DYNAMIC_TRANSFORMATION = "RequestedTransformation_";
    private static final String TRANSFORMATION_IPO_MODE = "TransformationIpoMode";
    private static final String CARTESIAN_FILTER_FACTOR = "TransformationFilterFactor";

    private static final int NON_REDUNDANT_JOINT_NUMBER = 6;

    private static final String TCP = "FRI_" + PredefinedFrames.AlignmentFrame.getName();
    private static final String BASE = "FRI_" + PredefinedFrames.TaskFrame.getName();

    private FRIManagerModule _friManagerModule;
    private RoboticArm _robot;
    private List<IFRISessionListener> _eventListenerList = new CopyOnWriteArrayList<IFRISessionListener>();
    private ISPRExecutor _sprExecutor;
    private SPR _friMonitoringSpr;
    private AtomicReference<SPRRuntime> _friMonitoringSprRuntime = new AtomicReference<SPRRuntime>();
    private FRIChannelInformationBuilder _friChannelInfoBuilder;
    private ExecutorService _listenerWorker;
    private final AtomicBoolean _isDisposed = new AtomicBoolean(false);
    private IFRISessionErrorListener _friErrorListener;

    /**
     * Constructor.
     * @param robot
     *            robot interface
     * @param errorListener
     *            listener to handle critical error state and information
     */
    public FRIMonitoringExecutor(RoboticArm robot, IFRISessionErrorListener errorListener) {
        super();
        this._robot = robot;
        this._friErrorListener = errorListener;
    }

    /**
     * Create the FRI Monitoring SPR and init/fill all SPR modules and observer.
     * @param hostName
     *            hostname of the remote side
     * @param sessionId
     *            unique session id
     * @param friConfiguration
     *            configuration object of the wanted FRI session.
     */
    public void createFRIMonitorSPR(String hostName, String sessionId, FRIConfiguration friConfiguration) {
        boolean dynamicTransformation = friConfiguration.hasDynamicTransformationProvider();

        this._friChannelInfoBuilder = new FRIChannelInformationBuilder();

        // observer module for predefined FRI connectors of type joint/cartesian
        this._friMonitoringSpr = new SPR("FRIMonitoringSPR_" + this._robot.getName());
        RobotObserver observer =
                new RobotObserver(this._robot.getCapability(ISunriseRobot.class).getObserverName(),
                        this._robot.getName(), this._friMonitoringSpr);
        // FRI Module
        prepareFriManagerModule(hostName, sessionId, friConfiguration);

        // add and connect observer and FRI module to SPR instance
        this._friMonitoringSpr.addModule(observer);
        this._friMonitoringSpr.addModule(this._friManagerModule);
        this._friMonitoringSpr.setObserverSPR(true);

        this._friMonitoringSpr.addAssignment(this._friManagerModule.getAxisDriveStateMsr(),
                observer.getOutPort("axisDriveStateMsr"));
        this._friMonitoringSpr.addAssignment(this._friManagerModule.getTimeStamp(),
                observer.getOutPort("osTimeStamp"));
        this._friMonitoringSpr.addAssignment(this._friManagerModule.getControlMode(),
                observer.getAxisCtrlMode());

        Transformation tTcp = friConfiguration.getTcpTransformation();
        Transformation tBase = friConfiguration.getBaseTransformation();

        FrameDefinitionList frameGraph = this._friMonitoringSpr.getFrameDefinitions();
        // The flange-to-TCP and world-to-base settings define the FRI frames. The measured
        // Cartesian frame assigned below is read from the graph path BASE->TCP.
        frameGraph.addFrameSetting(PredefinedFrames.RobotFlangeFrame.getName(), tTcp, TCP);
        frameGraph.addFrameSetting(PredefinedFrames.WorldFrame.getName(), tBase, BASE);
        // The robot base frame is placed on the world frame with an identity transformation.
        frameGraph.addFrameSetting(PredefinedFrames.WorldFrame.getName(), Transformation.IDENTITY,
                PredefinedFrames.RobotBaseFrame.getName());

        // set measuredCartPos or fk(measuredJoints) with TCP/BASE connector name of robot-root to
        // setting frame port connection
        if (this._robot.hasCapability(IAbsoluteAccuracy.class)
                && this._robot.getCapability(IAbsoluteAccuracy.class).isAbsoluteAccuracyEnabled()) {
            // add FK as module and add input connector 'AxisQIn' as assignment
            ForwardKinematicsModule fk = new ForwardKinematicsModule(this._robot.getName());
            InverseKinematicsModule ik = new InverseKinematicsModule(this._robot.getName());
            ik.addParameter("SolutionType", 0);
            ik.addParameter("ReturnFalseOnError", 0);
            this._friMonitoringSpr.addModule(fk);
            this._friMonitoringSpr.addModule(ik);
            this._friMonitoringSpr.addAssignment(ik, fk);
            this._friMonitoringSpr.addAssignment(fk.getAxisQInport(), observer.getMeasuredJointOutport());
            // joint values for FRI are taken from the IK output
            this._friMonitoringSpr.addAssignment(this._friManagerModule.getAxisQMsr(), ik.getAxisQOutPort());
            frameGraph.addFrameSetting(PredefinedFrames.RobotBaseFrame.getName(), fk.getFrameOutport(),
                    PredefinedFrames.RobotFlangeFrame.getName());
            // IK also receives the measured joints as its current joint input.
            this._friMonitoringSpr.addAssignment(ik.getAxisQCurrentInPort(), observer.getMeasuredJointOutport());
        } // no absolute accuracy module found, assign values directly to FRI
        else {
            this._friMonitoringSpr.addAssignment(this._friManagerModule.getAxisQMsr(),
                    observer.getMeasuredJointOutport());
            frameGraph.addFrameSetting(PredefinedFrames.RobotBaseFrame.getName(),
                    observer.getMeasuredCartPositionOutport(),
                    PredefinedFrames.RobotFlangeFrame.getName());
        }

        this._friMonitoringSpr.addAssignment(this._friManagerModule.getCartFrmMsr(),
                this._friMonitoringSpr.getFrameDefinitions().getGraphOutport(BASE + "->" + TCP));

        // The null-space value is mapped only for robots with more than 6 joints.
        if (NON_REDUNDANT_JOINT_NUMBER < this._robot.getJointCount()) {
            this._friMonitoringSpr.addAssignment(this._friManagerModule.getRedundancyValueInport(),
                    observer.getMeasuredCartNullSpaceOutport());
        }

        // Torque ports are mapped only for robots with the ITorqueSensitiveRobot capability. Other
        // robots run without torque data.
        if (this._robot.hasCapability(ITorqueSensitiveRobot.class)) {
            LOG.debug("Map FRI optional torque data for torque-sensitive robot.");

            this._friMonitoringSpr.addAssignment(this._friManagerModule.getAxisTauCmdT1m(),
                    observer.getAxisTauCmdT1m());

            this._friMonitoringSpr.addAssignment(this._friManagerModule.getExtMsrJointTorque(),
                    observer.getExtMeasuredJointTorqueOutport());

            this._friMonitoringSpr.addAssignment(this._friManagerModule.getAxisTauMsr(),
                    observer.getMeasuredJointTorqueOutport());
        }

        this._friMonitoringSpr.addAssignment(this._friManagerModule.getSafetyStopState(),
                this._friMonitoringSpr.getGlobalDataServiceModule().getSafetyStopRequest());

        this._friMonitoringSpr.addAssignment(this._friManagerModule.getOperationMode(),
                this._friMonitoringSpr.getGlobalDataServiceModule().getOperationMode());

        if (dynamicTransformation) {
            LOG.info("Map FRI transformation provider");
            mapFRITransformationProvider(friConfiguration);
        }

        // Set listeners
        CountDownLatch activeStateLatch = registerRuntimeListeners();

        // Returns the SPRExecutor capability of the robot controller
        this._sprExecutor =
                this._robot.getCapability(IControllerDevice.class).getControllerCapabilities()
                        .getCapability(ISPRExecutor.class);

        // Execute FRI-Monitoring SPR
        this._sprExecutor.executeSPR(this._friMonitoringSpr);

        // The latch is counted down by the state listener registered in registerRuntimeListeners,
        // and only on SPRState.ACTIVE. If ACTIVE is not seen within one second, session creation
        // fails with an IllegalStateException. In that case the executed SPR is not cancelled
        // here.
        if (!CommonUtil.waitOnLatch(activeStateLatch, 1, TimeUnit.SECONDS)) {
            String msg = "FRI-Monitoring-SPR did not reach state Active in time." +
                    " Creation of FRI-Session will be aborted.";
            throw new IllegalStateException(msg);

        }
    }

    /**
     * Fills the {@link #_friManagerModule} with the given friConfiguration data.
     * @param hostName
     *            remote side hostname
     * @param sessionId
     *            session id for this FRI-Session
     * @param friConfiguration
     *            data object which holds all necessary FRI configuration parameters
     */
    private void prepareFriManagerModule(String hostName, String sessionId, FRIConfiguration friConfiguration) {
        int remotePort = friConfiguration.getPortOnRemote();
        int controllerPort = friConfiguration.getPortOnController();
        int sendTime = friConfiguration.getSendPeriodMilliSec();
        int receiveMultiplier = friConfiguration.getReceiveMultiplier();
        
        this._friManagerModule = new FRIManagerModule();
        this._friManagerModule.addParameter(DEVICE_NAME, this._robot.getName());
        this._friManagerModule.addParameter(HOST_NAME, hostName);
        this._friManagerModule.addParameter(REMOTE_PORT, remotePort);
        this._friManagerModule.addParameter(SESSION_ID, sessionId);
        this._friManagerModule.addParameter(SEND_PERIOD, sendTime);
        // The receive period is derived from the send period. For example, a send period of 5 ms
        // with a multiplier of 3 gives a receive period of 15 ms.
        this._friManagerModule.addParameter(RECEIVE_PERIOD, receiveMultiplier * sendTime);
        this._friManagerModule.addParameter(CONTROLLER_PORT, controllerPort);
        this._friManagerModule.addParameter(TRANSFORMATION_IPO_MODE, true);
        this._friManagerModule.addParameter(CARTESIAN_FILTER_FACTOR, friConfiguration.getTransformationFilter());

        this._friManagerModule.setRegisteredInputIOs(friConfiguration.getRegisteredInputIOs());
        this._friManagerModule.setRegisteredOutputIOs(friConfiguration.getRegisteredOutputIOs());
    }

    /**
     * Registers a new RuntimeCreatedHook which store the current running runtime instance of the
     * monitoring SPR.
     * @return latch which is counted down once the SPR runtime reaches state ACTIVE
     */
    private CountDownLatch registerRuntimeListeners() {
        final CountDownLatch activeStateLatch = new CountDownLatch(1);

        // The runtime is stored so that friClose and getFRIChannelInformation can reach it. This
        // object is added both as the compound event listener and as the state listener, and
        // friClose removes both again.
        this._friMonitoringSpr.addRuntimeCreatedHook(runtime -> {
            this._friMonitoringSprRuntime.set(runtime);
            runtime.addCompoundEventListener(this);
            runtime.addStateListener((sprRuntime, newState) -> {
                if (SPRState.ACTIVE.equals(newState)) {
                    activeStateLatch.countDown();
                }
            });
            runtime.addStateListener(this);
        });

        return activeStateLatch;
    }

    /**
     * Iterates of the {@link FRITransformationProviderConnection}'s from the given
     * {@link FRIConfiguration} and adds for each of them a new output port for the value as well as
     * the sample time. The value ports will be published into the SPR and passed to the
     * connection by calling setFriSpr().
     * @param friConfiguration
     *            holds all necessary FRI dynamic transformation informations
     */
    private void mapFRITransformationProvider(FRIConfiguration friConfiguration) {
        int idx = 0;

        for (FRITransformationProviderConnection trafoProviderConn : friConfiguration
                .getRegisteredFRITransformationProviders()) {
            String identifier = trafoProviderConn.getIdentifier();
            // Each provider gets three output ports: the value, the value from the previous cycle
            // ("_T1m") and the sample time ("TS_"). Only the two value ports are published and
            // passed to the connection.
            OutPort outport = this._friManagerModule.addOutPort("TP_" + identifier);
            OutPort outportLast = this._friManagerModule.addOutPort("TP_" + identifier + "_T1m");
            this._friManagerModule.addOutPort("TS_" + identifier);
            // The index is incremented before it is used, so the parameter names run
            // "RequestedTransformation_1", "RequestedTransformation_2", and so on.
            idx++;
            this._friManagerModule.addParameter(DYNAMIC_TRANSFORMATION + idx, identifier);
            this._friMonitoringSpr.publishPort(outport);
            this._friMonitoringSpr.publishPort(outportLast);
            trafoProviderConn.setFriSpr(this._friMonitoringSpr, outportLast, outport);
            // A separate runtime-created hook is added per provider, so each connection receives
            // the runtime when the SPR is executed.
            this._friMonitoringSpr.addRuntimeCreatedHook(runtime -> {
                trafoProviderConn.setFriSprRuntime(runtime);
            });
        }
    }

    /**
     * Dispose the {@link #_listenerWorker} by calling shutdown() as well as the
     * runtime of the {@link #_friMonitoringSpr} by calling cancel().
     * @throws IllegalStateException
     *             if the session state is still {@link FRISessionState#COMMANDING_WAIT} or later.
     */
    public void friClose() {
        // Closing is refused once the session state has reached COMMANDING_WAIT or any later
        // state. The state is checked a second time after a 10 ms pause, so a state that is only
        // briefly that high does not abort the close. The exception is thrown only if the state is
        // still that high on the second check.
        if (this._friChannelInfoBuilder.getFRISessionState().compareTo(FRISessionState.COMMANDING_WAIT) >= 0) {
            ThreadUtil.milliSleep(10);

            if (this._friChannelInfoBuilder.getFRISessionState().compareTo(FRISessionState.COMMANDING_WAIT) >= 0) {
                throw new IllegalStateException("Can not close FRI-Session in state '"
                        + this._friChannelInfoBuilder.getFRISessionState() + "'");
            }
        }
        disposeListenerThread();

        if (this._sprExecutor != null && this._friMonitoringSprRuntime.get() != null) {
            this._friMonitoringSprRuntime.get().removeCompoundEventListener(this);
            this._friMonitoringSprRuntime.get().removeStateListener(this);
            // The listeners are removed before cancel, so events raised while the runtime is
            // cancelled do not reach this object. The stored runtime is then cleared.
            this._friMonitoringSprRuntime.get().cancel();
            this._friMonitoringSprRuntime.set(null);
        }
    }

    /**
     * Returns an object including all current FRI channel information, read by the static FRI
     * library.
     * @return friChannelInformation object created by its builder.
     */
    public FRIChannelInformation getFRIChannelInformation() {
        // This method requires a running runtime, because it reads the runtime id. Called before
        // the runtime exists or after friClose, the stored reference is null and get() returns
        // null.
        SSR ssr = SSRFactory.createCompoundRequest(
                this._friMonitoringSprRuntime.get().getId(),
                this._friManagerModule.getInstanceName(),
                "GetFRIChannelInfo");

        // The request is sent synchronously, so this call blocks until the controller responds.
        final Message ssrResponse =
                FRIUtilities.getSSRExecutor(this._robot).sendSynchronousSSR(ssr);

        int quality = ssrResponse.getParamInt(QUALITY);
        double latency = ssrResponse.getParamDouble(LATENCY);
        double jitter = ssrResponse.getParamDouble(JITTER);
        int[] timeStamp = ssrResponse.getParamIntArray(TIMESTAMP);
        int sessionState = ssrResponse.getParamInt(FRI_SESSION_STATE);

        this._friChannelInfoBuilder.updateFRIChannelInformation(quality, sessionState, latency, jitter, timeStamp);
        return this._friChannelInfoBuilder.buildFRIChannelInformation();
    }

    /**
     * Registers a FRISessionEventListener to this FRI-Session.<br>
     * All listeners are called in the same second worker thread.<br>
     * Calling in order of addition.
     * @param sessionListener
     *            interface to call back
     */
    public void registerFRISessionListener(IFRISessionListener sessionListener) {
        // The single-thread worker is created only when the list is empty. Events are therefore
        // delivered on one thread in order of registration.
        if (this._eventListenerList.isEmpty()) {
            this._listenerWorker =
                    Executors.newSingleThreadExecutor(
                            new NamedThreadFactory("Event worker for " + this));
            this._isDisposed.set(false);
        }

        // Registering the same listener twice has no effect; duplicates are never added.
        if (!this._eventListenerList.contains(sessionListener)) {
            this._eventListenerList.add(sessionListener);
        }
    }

    /**
     * Unregisters a FRISessionEventListener from this FRI-Session and remove this listener from
     * Executer.
     * @param sessionListener
     *            interface to call back
     */
    public void unregisterFRISessionEventListener(IFRISessionListener sessionListener) {
        if (this._eventListenerList.contains(sessionListener)) {
            this._eventListenerList.remove(sessionListener);
        }

        // When the last listener is removed, the worker is shut down. Until a listener is
        // registered again, _isDisposed stays true and later disposal calls do nothing.
        if (this._eventListenerList.isEmpty()) {
            disposeListenerThread();
        }
    }

    /**
     * Dispose the thread by calling its shutdown() method and wait until all registered listeners
     * have shutdown.<br>
     * Set {@link #_isDisposed} atomic to prevent endless in loops of the onSPRStateChanged
     * callback.
     */
    private void disposeListenerThread() {
        // no worker exists if no listener was ever registered
        if (this._listenerWorker == null || !this._isDisposed.compareAndSet(false, true)) {
            // This method returns early in two cases: no worker was ever created, or disposal
            // already ran. The compareAndSet lets only the first caller shut the worker down.
            // Disposal is reached from friClose, from unregistering the last listener and from the
            // SPR state callback, and these calls can overlap.
            return;
        }

        // shutdown lets queued listener calls finish for up to 5 seconds. The finally block then
        // calls shutdownNow, which interrupts any calls still running, whether the wait timed out
        // or was interrupted.
        this._listenerWorker.shutdown();
        try {
            LOG.debug("Waiting for Executor Service of FRISessionListener shutdown (5sec)");
            final boolean terminatedAll = this._listenerWorker.awaitTermination(5, TimeUnit.SECONDS);
            if (!terminatedAll) {
                LOG.warn("Timeout waiting for Executor Service of FRISessionListener shutdown (5sec)");
            }
        } catch (InterruptedException e) {
            LOG.warn("Waiting for the termination of FRISessionListener / events was interrupted!");
            // The interrupt flag is restored so that callers up the stack still see the
            // interruption.
            Thread.currentThread().interrupt();
        } finally {
            this._listenerWorker.shutdownNow();
        }
    }

    /**
     * Incoming FRI information from SSR, create a new object from new data and add it to the
     * thread.
     * @param spr
     *            sender instance
     * @param msg
     *            used to retrieve data
     */
    @Override
    public void onCompoundEvent(final SPRRuntime spr, final Message msg) {

        int quality = msg.getParamInt(QUALITY);
        double latency = msg.getParamDouble(LATENCY);
        double jitter = msg.getParamDouble(JITTER);
        int[] timeStamp = msg.getParamIntArray(TIMESTAMP);
        int sessionState = msg.getParamInt(FRI_SESSION_STATE);

        this._friChannelInfoBuilder.updateFRIChannelInformation(quality, sessionState, latency, jitter, timeStamp);

        // The event type is read from message parameter index 1, not from a named key.
        String eventType = msg.getParamString(1);
        // One FRIChannelInformation snapshot is built per event and shared by all listeners. Each
        // listener call is queued as a separate task on the worker thread.
        if (!this._eventListenerList.isEmpty()) {
            Iterator<IFRISessionListener> it = this._eventListenerList.iterator();
            FRIChannelInformation friChannelInfo = this._friChannelInfoBuilder.buildFRIChannelInformation();
            while (it.hasNext()) {
                IFRISessionListener listener = it.next();
                FRISessionListenerExecutor executor =
                        new FRISessionListenerExecutor(listener, friChannelInfo, eventType);
                this._listenerWorker.execute(executor);
            }
        }
    }

    /**
     * Listener for {@link SPRRuntime#addStateListener(ISPRStateListener)} to get state changes of
     * the monitoring SPR.
     * <p>
     * If the state of this SPR changes to {@link SPRState#COMMAND_FINISHED} or later the running
     * thread pool will be disposed (e.g. in case of a timeout). In state {@link SPRState#INVALID}
     * the error is acknowledged and the registered error listener is notified.
     * @param spr
     *            the SPR instance from which the state changed occured.
     * @param newState
     *            the new SPR state
     */
    @Override
    public void onSPRStateChanged(SPRRuntime spr, SPRState newState) {
        LOG.debug("SPR State of SPR {} changed to {} ", spr, newState);
        // An INVALID state first acknowledges the error on the controller, then notifies the error
        // listener if one was given. The listener may be null.
        if (newState.equals(SPRState.INVALID)) {
            FRIUtilities.getSunriseTools(this._robot).acknowledgeError();

            if (this._friErrorListener != null) {
                this._friErrorListener.onFRISessionErrorOccurred();
            }
        }

        // close and cleanup threads, after timeout and premature finish
        if (newState.isEqualOrAfter(SPRState.COMMAND_FINISHED)) {
            LOG.debug("Call dispose of FRIEventlistener thread in onSPRStateChanged callback");
            disposeListenerThread();
        }
    }
}
