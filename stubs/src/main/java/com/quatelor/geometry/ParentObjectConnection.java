// Stand-in for the robot controller's robotics API: attaches an object to a frame of another object.
package com.quatelor.geometry;

import com.quatelor.geometry.connections.IFrameConnection;

public final class ParentObjectConnection {
    final Frame _parent;
    private IFrameConnection _connection;

    ParentObjectConnection(Frame parent, IFrameConnection connection) {
        _parent = parent;
        _connection = connection;
    }

    public IFrameConnection getConnectionFromParentObject() {
        return _connection;
    }

    public void setConnectionFromParentObject(IFrameConnection connection) {
        _connection = connection;
    }
}
