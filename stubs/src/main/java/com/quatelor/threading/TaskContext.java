// Stand-in for the robot controller's robotics API: the context of the running robot task.
package com.quatelor.threading;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class TaskContext {
    private static final TaskContext CURRENT = new TaskContext();

    private final Map<Class<?>, Object> _specifics = new ConcurrentHashMap<>();

    private TaskContext() {
    }

    public static TaskContext get() {
        return CURRENT;
    }

    public static TaskContext require() {
        return CURRENT;
    }

    public <T> T getTaskSpecific(Class<T> type) {
        return type.cast(_specifics.get(type));
    }

    /** Host side: sets up a specific of the task; null removes it. */
    public <T> void setTaskSpecific(Class<T> type, T specific) {
        if (specific == null) {
            _specifics.remove(type);
        } else {
            _specifics.put(type, specific);
        }
    }
}
