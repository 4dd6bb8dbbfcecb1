// Stand-in for the robot controller's robotics API: the root object of the scene graph.
package com.quatelor.geometry;

public class World extends SpatialObject {
    public World() {
        super("World");
    }
}
