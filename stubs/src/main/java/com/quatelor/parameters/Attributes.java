// Stand-in for the robot controller's robotics API: an empty attribute container.
package com.quatelor.parameters;

public class Attributes implements IAttributeContainer {
}
