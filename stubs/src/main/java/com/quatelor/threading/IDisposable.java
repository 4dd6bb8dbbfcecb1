// Stand-in for the robot controller's robotics API: something disposed when its thread group ends.
package com.quatelor.threading;

public interface IDisposable {
    void dispose();
}
