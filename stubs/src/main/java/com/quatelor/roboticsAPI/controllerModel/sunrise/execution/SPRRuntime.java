// Stand-in for the robot controller's robotics API: an SPR running on the controller.
package com.quatelor.roboticsAPI.controllerModel.sunrise.execution;

import com.quatelor.roboticsAPI.controllerModel.sunrise.api.ICompoundEventListener;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SPR;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SPRState;
import com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib.Message;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

public class SPRRuntime {
    private final SPR _spr;
    private final int _id;
    private final List<ICompoundEventListener> _compoundEventListeners = new CopyOnWriteArrayList<>();
    private final List<ISPRStateListener> _stateListeners = new CopyOnWriteArrayList<>();
    private volatile SPRState _state;

    /** Host side: creates the runtime and runs the runtime-created hooks of the SPR. */
    public SPRRuntime(SPR spr, int id) {
        _spr = spr;
        _id = id;
        for (Consumer<SPRRuntime> hook : spr.getRuntimeCreatedHooks()) {
            hook.accept(this);
        }
    }

    public int getId() {
        return _id;
    }

    /** Host side: the SPR that runs. */
    public SPR getSPR() {
        return _spr;
    }

    public void addCompoundEventListener(ICompoundEventListener listener) {
        _compoundEventListeners.add(listener);
    }

    public void removeCompoundEventListener(ICompoundEventListener listener) {
        _compoundEventListeners.remove(listener);
    }

    public void addStateListener(ISPRStateListener listener) {
        _stateListeners.add(listener);
    }

    public void removeStateListener(ISPRStateListener listener) {
        _stateListeners.remove(listener);
    }

    /** Ends the runtime. */
    public void cancel() {
        setState(SPRState.COMMAND_FINISHED);
    }

    /** Copies the current values of the return-value ports into their registered arrays. */
    public void update() {
        _spr.getReturnValues().update();
    }

    /** Host side: true once the runtime has finished or failed. */
    public boolean isEnded() {
        final SPRState state = _state;
        return state != null && state.isEqualOrAfter(SPRState.COMMAND_FINISHED);
    }

    /** Host side: the controller raises a compound event; an ended runtime raises none. */
    public void raiseCompoundEvent(Message msg) {
        if (!isEnded()) {
            for (ICompoundEventListener listener : _compoundEventListeners) {
                listener.onCompoundEvent(this, msg);
            }
        }
    }

    /** Host side: the runtime changes its state; an ended runtime stays ended. */
    public void setState(SPRState state) {
        if (!isEnded()) {
            _state = state;
            for (ISPRStateListener listener : _stateListeners) {
                listener.onSPRStateChanged(this, state);
            }
        }
    }
}
