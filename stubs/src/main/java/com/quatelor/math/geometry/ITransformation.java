// Stand-in for the robot controller's robotics API: a transformation.
package com.quatelor.math.geometry;

public interface ITransformation {
}
