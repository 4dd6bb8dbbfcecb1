// Stand-in for the robot controller's robotics API: the connection of a frame to its parent.
package com.quatelor.geometry.connections;

public interface IFrameConnection {
}
