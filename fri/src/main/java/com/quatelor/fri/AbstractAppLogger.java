package com.quatelor.fri;

import com.quatelor.roboticsAPI.controllerModel.sunrise.api.ICompoundEventListener;
import com.quatelor.task.ITaskLogger;
import com.quatelor.threading.TaskContext;

/**
 * The Abstract application logger performs the logging.
 * 
 */
abstract class AbstractAppLogger implements ICompoundEventListener {

    /**
     * Null when the current task context has no task-specific logger; every logging method then
     * drops its message instead of failing.
     */
    private final ITaskLogger _logger;

    /**
     * Must be constructed on a thread that has a task context, because the logger is looked up
     * once here and never refreshed.
     */
    protected AbstractAppLogger() {
        _logger = TaskContext.get().getTaskSpecific(ITaskLogger.class);
    }

    /**
     * Logs the given message at level INFO
     * 
     * @param msg The message to be logged.
     */
    protected void info(String msg) {
        if (_logger != null) {
            _logger.info(msg);
        }
    }

    /**
     * Logs the given message at level WARNING
     * 
     * @param msg The message to be logged.
     */
    protected void warn(String msg) {
        if (_logger != null) {
            _logger.warn(msg);
        }
    }

    /**
     * Logs the given message at level Error
     * 
     * @param msg The message to be logged.
     */
    protected void error(String msg) {
        if (_logger != null) {
            _logger.error(msg);
        }
    }

}
