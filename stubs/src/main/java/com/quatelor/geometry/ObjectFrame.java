// Stand-in for the robot controller's robotics API: a named frame of an object.
package com.quatelor.geometry;

import com.quatelor.geometry.connections.IFrameConnection;
import com.quatelor.geometry.connections.StaticConnection;
import com.quatelor.math.geometry.Transformation;

import java.util.ArrayList;
import java.util.List;

public class ObjectFrame extends Frame {
    ObjectFrame(String name, SpatialObject owner, Frame parent, IFrameConnection connection) {
        super(name, owner, parent, connection);
    }

    /** Host side: adds a frame of the same object under this one. */
    public ObjectFrame addChildFrame(String name, IFrameConnection connection) {
        return new ObjectFrame(name, _owner, this, connection);
    }

    public SpatialObject getOwner() {
        return _owner;
    }

    public IFrameConnection getConnectionFromParent() {
        return _connection;
    }

    public void setConnectionFromParent(IFrameConnection connection) {
        _connection = connection;
    }

    /** The chain from this frame to target, or null if they are not connected. */
    public FrameChain findFrameChainTo(Frame target) {
        final List<Frame> up = pathToTop(this);
        final List<Frame> down = pathToTop(target);
        for (int i = 0; i < up.size(); i++) {
            final int j = down.indexOf(up.get(i));
            if (j >= 0) {
                final Transformation toHere = fromAncestor(up, i);
                final Transformation toTarget = fromAncestor(down, j);
                return new FrameChain(toHere == null || toTarget == null ? null : toHere.invert().compose(toTarget));
            }
        }
        return null;
    }

    private static List<Frame> pathToTop(Frame frame) {
        final List<Frame> path = new ArrayList<>();
        for (Frame f = frame; f != null; f = f.parentFrame()) {
            path.add(f);
        }
        return path;
    }

    /** Transformation of path[0] in path[ancestor], or null if a connection between is not static. */
    private static Transformation fromAncestor(List<Frame> path, int ancestor) {
        Transformation result = Transformation.IDENTITY;
        for (int k = ancestor - 1; k >= 0; k--) {
            final IFrameConnection connection = path.get(k).connectionToParent();
            if (!(connection instanceof StaticConnection)) {
                return null;
            }
            result = result.compose(((StaticConnection) connection).getTransformation());
        }
        return result;
    }
}
