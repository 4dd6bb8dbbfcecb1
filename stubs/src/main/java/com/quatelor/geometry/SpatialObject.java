// Stand-in for the robot controller's robotics API: an object placed in the scene graph.
package com.quatelor.geometry;

import com.quatelor.geometry.connections.IFrameConnection;

public class SpatialObject {
    private final ObjectFrame _rootFrame;
    private ParentObjectConnection _parentObjectConnection;

    public SpatialObject(String rootFrameName) {
        _rootFrame = new ObjectFrame(rootFrameName, this, null, null);
    }

    public ObjectFrame getRootFrame() {
        return _rootFrame;
    }

    public ObjectFrame getDefaultAttachmentFrameToParent() {
        return _rootFrame;
    }

    public ParentObjectConnection getParentObjectConnection() {
        return _parentObjectConnection;
    }

    /** Host side: attaches this object with its root frame to a frame of another object. */
    public void attachTo(Frame parent, IFrameConnection connection) {
        _parentObjectConnection = new ParentObjectConnection(parent, connection);
    }
}
