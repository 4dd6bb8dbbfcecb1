// Stand-in for the robot controller's robotics API: keeps the disposables of a thread group.
package com.quatelor.threading;

public interface IDisposablesRegistry {
    void add(Object owner, IDisposable disposable);
}
