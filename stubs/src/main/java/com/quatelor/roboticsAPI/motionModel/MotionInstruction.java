// Stand-in for the robot controller's robotics API: a motion moving a frame relative to a task frame.
package com.quatelor.roboticsAPI.motionModel;

import com.quatelor.geometry.ObjectFrame;
import com.quatelor.roboticsAPI.commandModel.IAction;

public class MotionInstruction<T extends IAction> {
    private final T _motion;
    private final ObjectFrame _motionFrame;
    private final ObjectFrame _taskFrame;

    /** Host side: the motion, the frame it moves and the frame it is expressed in. */
    public MotionInstruction(T motion, ObjectFrame motionFrame, ObjectFrame taskFrame) {
        _motion = motion;
        _motionFrame = motionFrame;
        _taskFrame = taskFrame;
    }

    public T getMotion() {
        return _motion;
    }

    /** Host side: the frame that the motion moves. */
    public ObjectFrame getMotionFrame() {
        return _motionFrame;
    }

    /** Host side: the frame that the motion is expressed in. */
    public ObjectFrame getTaskFrame() {
        return _taskFrame;
    }
}
