// Stand-in for the robot controller's robotics API: the logger of the running task.
package com.quatelor.task;

public interface ITaskLogger {
    void info(String msg);

    void warn(String msg);

    void error(String msg);
}
