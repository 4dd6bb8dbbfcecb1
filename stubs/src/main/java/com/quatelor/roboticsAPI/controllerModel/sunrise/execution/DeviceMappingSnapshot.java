// Stand-in for the robot controller's robotics API: what the device layer knows of the previous motion.
package com.quatelor.roboticsAPI.controllerModel.sunrise.execution;

public class DeviceMappingSnapshot {
    private final boolean _reset;
    private final boolean _lastMotionAnOverlay;
    private final boolean _lastMotionSync;

    /** Host side: whether the device layer was reset, and whether the previous motion had an overlay and was synchronous. */
    public DeviceMappingSnapshot(boolean reset, boolean lastMotionAnOverlay, boolean lastMotionSync) {
        _reset = reset;
        _lastMotionAnOverlay = lastMotionAnOverlay;
        _lastMotionSync = lastMotionSync;
    }

    public boolean isReset() {
        return _reset;
    }

    public boolean hasLastMotionAnOverlay() {
        return _lastMotionAnOverlay;
    }

    public boolean wasLastMotionSync() {
        return _lastMotionSync;
    }
}
