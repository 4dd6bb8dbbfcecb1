// Stand-in for the robot controller's robotics API: the robot controller; the host side sets its FRI channel values and drives its runtimes.
package com.quatelor.roboticsAPI.controllerModel.sunrise;

import com.quatelor.device.IControllerCapabilities;
import com.quatelor.device.IControllerDevice;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SPR;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SPRState;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SSR;
import com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib.Message;
import com.quatelor.roboticsAPI.controllerModel.sunrise.execution.ISPRExecutor;
import com.quatelor.roboticsAPI.controllerModel.sunrise.execution.SPRRuntime;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class SunriseController
        implements IControllerDevice, IControllerCapabilities, ISPRExecutor, ISSRExecutor, ISunriseTools {
    private final String _name;
    private final AtomicInteger _nextRuntimeId = new AtomicInteger(1);
    private final AtomicInteger _acknowledgedErrors = new AtomicInteger();
    private final List<SPRRuntime> _runtimes = new CopyOnWriteArrayList<>();
    private volatile boolean _reportsActive = true;
    private volatile Object[] _channel = { 0, 0.0, 0.0, new int[2], 0 };

    public SunriseController(String name) {
        _name = name;
    }

    @Override
    public String getControllerName() {
        return _name;
    }

    @Override
    public IControllerCapabilities getControllerCapabilities() {
        return this;
    }

    /** The controller itself serves as its SPR executor, SSR executor and tools. */
    @Override
    public <T> T getCapability(Class<T> type) {
        return type.isInstance(this) ? type.cast(this) : null;
    }

    /** Creates the runtime, which runs the hooks of the SPR, then reports it ACTIVE. */
    @Override
    public SPRRuntime executeSPR(SPR spr) {
        final SPRRuntime runtime = new SPRRuntime(spr, _nextRuntimeId.getAndIncrement());
        _runtimes.add(runtime);
        if (_reportsActive) {
            runtime.setState(SPRState.ACTIVE);
        }
        return runtime;
    }

    /** Answers "GetFRIChannelInfo" for a running runtime with the channel values held now. */
    @Override
    public Message sendSynchronousSSR(SSR ssr) {
        if (!"GetFRIChannelInfo".equals(ssr.getRequest())) {
            throw new IllegalArgumentException("Unknown request " + ssr.getRequest());
        }
        for (SPRRuntime runtime : _runtimes) {
            if (runtime.getId() == ssr.getRuntimeId() && !runtime.isEnded()) {
                return channelMessage(ssr.getInstanceName());
            }
        }
        throw new IllegalStateException("No running SPR with id " + ssr.getRuntimeId());
    }

    @Override
    public void acknowledgeError() {
        _acknowledgedErrors.incrementAndGet();
    }

    /** Host side: how often an error was acknowledged. */
    public int getAcknowledgedErrors() {
        return _acknowledgedErrors.get();
    }

    /** Host side: whether executed SPRs report ACTIVE. */
    public void setReportsActive(boolean reportsActive) {
        _reportsActive = reportsActive;
    }

    /** Host side: the runtime of the SPR executed last. */
    public SPRRuntime getRuntime() {
        return _runtimes.get(_runtimes.size() - 1);
    }

    /** Host side: the FRI channel values the controller holds. */
    public void setChannel(int quality, double latency, double jitter, int seconds, int nanoseconds, int friState) {
        _channel = new Object[] { quality, latency, jitter, new int[] { seconds, nanoseconds }, friState };
    }

    /** Host side: a message with the given strings and the channel values held now. */
    public Message channelMessage(String... strings) {
        final Object[] channel = _channel;
        return new Message(strings).put("Quality", channel[0]).put("Latency", channel[1]).put("Jitter", channel[2])
                .put("osTimeStamp", ((int[]) channel[3]).clone()).put("FRIState", channel[4]);
    }
}
