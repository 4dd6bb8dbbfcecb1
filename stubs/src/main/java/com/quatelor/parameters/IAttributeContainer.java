// Stand-in for the robot controller's robotics API: attributes of a connection.
package com.quatelor.parameters;

public interface IAttributeContainer {
}
