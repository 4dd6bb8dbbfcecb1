// Stand-in for the robot controller's robotics API: kind of a transformation query.
package com.quatelor.geometry.connections;

public enum QueryType {
    CURRENT
}
