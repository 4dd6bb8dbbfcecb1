// Stand-in for the robot controller's robotics API: answers transformation queries.
package com.quatelor.geometry.connections;

import com.quatelor.math.geometry.ITransformation;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Future;

public interface ITrafoQueryProcessor {
    Future<Map<QueryType, List<ITransformation>>> processQuery(Collection<QueryType> queryTypes,
            List<IQueryConnection> connections, Object queryContext);
}
