// Stand-in for the robot controller's robotics API: a connection whose transformation is queried.
package com.quatelor.geometry.connections;

import com.quatelor.parameters.IAttributeContainer;

public interface IQueryConnection extends IFrameConnection {
    ITrafoQueryProcessor getQueryProcessor();

    IAttributeContainer getAttributes();
}
