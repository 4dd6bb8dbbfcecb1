// Stand-in for the robot controller's robotics API: a frame in the scene graph.
package com.quatelor.geometry;

import com.quatelor.geometry.connections.IFrameConnection;

public class Frame {
    final String _name;
    final SpatialObject _owner;
    final Frame _parent;
    IFrameConnection _connection;

    Frame(String name, SpatialObject owner, Frame parent, IFrameConnection connection) {
        _name = name;
        _owner = owner;
        _parent = parent;
        _connection = connection;
    }

    /** The owner of the topmost frame above this one. */
    public SpatialObject findRootObject() {
        Frame top = this;
        while (top.parentFrame() != null) {
            top = top.parentFrame();
        }
        return top._owner;
    }

    private boolean isAttachedThroughObject() {
        return _owner.getDefaultAttachmentFrameToParent() == this && _owner.getParentObjectConnection() != null;
    }

    /** The default attachment frame of an attached object hangs under the frame its object is attached to. */
    Frame parentFrame() {
        return isAttachedThroughObject() ? _owner.getParentObjectConnection()._parent : _parent;
    }

    IFrameConnection connectionToParent() {
        return isAttachedThroughObject() ? _owner.getParentObjectConnection().getConnectionFromParentObject()
                : _connection;
    }

    @Override
    public String toString() {
        return _name;
    }
}
