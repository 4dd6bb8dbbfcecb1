/*
 * Makes a transformation that an FRI SPR returns available to geometry queries. setFriSpr gives
 * the current-value port an empty 3-by-4 array and registers this object's own 3-by-4 buffer as
 * the return-value target of the expected-value port. setFriSprRuntime supplies the runtime that
 * refreshes that buffer. setActiveFlag creates or discards a single-thread executor together with
 * its processor, and each query runs on that thread against the shared buffer.
 */
package com.quatelor.fri;

import com.quatelor.geometry.connections.IQueryConnection;
import com.quatelor.geometry.connections.ITrafoQueryProcessor;
import com.quatelor.geometry.connections.QueryType;
import com.quatelor.math.geometry.ITransformation;
import com.quatelor.math.geometry.Matrix;
import com.quatelor.math.geometry.Transformation;
import com.quatelor.math.geometry.Vector3D;
import com.quatelor.parameters.Attributes;
import com.quatelor.parameters.IAttributeContainer;
import com.quatelor.roboticsAPI.controllerModel.sunrise.ISunriseSensorModuleConnection;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.OutPort;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SPR;
import com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib.SerializableDouble2DArray;
import com.quatelor.roboticsAPI.controllerModel.sunrise.execution.SPRRuntime;
import com.quatelor.thread.NamedThreadFactory;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * References one Remote Sensor connection within a {@link FRIConfiguration}.
 * 
 */
public class FRITransformationProviderConnection implements IQueryConnection, ISunriseSensorModuleConnection
{

	private static final int ROW = 3;

	private static final int COL = 4;

	private String _identifier;

	private OutPort _expectedValuePort;

	private OutPort _currentValuePort;

	private FRITransformationProviderProcessor _transProviderProc;

	private boolean _isActive;

	/**
	 * Read by processSingleQuery as rows 0 to 2 of a homogeneous matrix: columns 0 to 2 hold the
	 * rotation and column 3 holds the translation.
	 */
	private SerializableDouble2DArray _dynamicTrafo = new SerializableDouble2DArray(ROW, COL);

	private final IAttributeContainer _attributes = new Attributes();

	private ExecutorService _threadExecutorService;

	private SPRRuntime _friSPRRuntime;

	/**
	 * Instantiates a new <code>FRITransformationProviderConnection</code> with the specified identifier
	 * 
	 * @param identifier
	 *            - The identifier to reference the {@link FRITransformationProviderConnection}
	 */
	public FRITransformationProviderConnection(String identifier)
	{
		_identifier = identifier;
	}

	/**
	 * @return the identifier
	 */
	public String getIdentifier()
	{
		return _identifier;
	}

	void setFriSpr(SPR friSPR, OutPort currentOutport, OutPort expectedOutport)
	{
		_currentValuePort = currentOutport;
		_expectedValuePort = expectedOutport;
		currentOutport.setValue(new SerializableDouble2DArray(ROW, COL));
		// This is the same array instance that processSingleQuery reads after each runtime update,
		// so it must not be replaced by a new array.
		friSPR.registerForReturnValues(expectedOutport, _dynamicTrafo);
	}

	void setFriSprRuntime(SPRRuntime friSPRRuntime)
	{
		_friSPRRuntime = friSPRRuntime;
	}

	void setActiveFlag(boolean isActive)
	{
		// Repeating the current flag returns early, so a second activation does not create a
		// second executor and a second deactivation does nothing.
		if (isActive == _isActive)
		{
			return;
		}
		if (isActive)
		{
			_threadExecutorService = Executors.newSingleThreadExecutor(new NamedThreadFactory(getClass()
					.getSimpleName()));
			_transProviderProc = new FRITransformationProviderProcessor(_threadExecutorService);
		}
		else
		{
			if (_threadExecutorService != null)
			{
				// shutdownNow interrupts a running query and removes queued ones, and the futures
				// of removed queries are left uncompleted.
				_threadExecutorService.shutdownNow();
				_threadExecutorService = null;
			}
			_transProviderProc = null;
		}
		_isActive = isActive;
	}

	@Override
	public ITrafoQueryProcessor getQueryProcessor()
	{
		// Returns null while the connection is inactive, because deactivation clears the
		// processor.
		return _transProviderProc;
	}

	@Override
	public IAttributeContainer getAttributes()
	{
		return _attributes;
	}

	public boolean isActive()
	{
		return _isActive;
	}

	@Override
	public OutPort getCurrentSensorValuePort()
	{
		return _currentValuePort;
	}

	@Override
	public OutPort getExpectedSensorValuePort()
	{

		return _expectedValuePort;
	}

	@Override
	public Object verifyConnection()
	{
		return null;
	}

	private class FRITransformationProviderProcessor implements ITrafoQueryProcessor
	{

		private ExecutorService _executor;

		public FRITransformationProviderProcessor(ExecutorService executorService)
		{
			_executor = executorService;
		}

		@Override
		public Future<Map<QueryType, List<ITransformation>>> processQuery(final Collection<QueryType> queryTypes,
				List<IQueryConnection> connections, Object queryContext)
		{
			// The connection list is only size-checked: the result always comes from this
			// connection's own buffer, never from the listed connections.
			if (connections.size() != 1)
			{
				throw new UnsupportedOperationException("Multiple connections query not implemented");
			}
			return _executor.submit(new Callable<Map<QueryType, List<ITransformation>>>()
			{
				@Override
				public Map<QueryType, List<ITransformation>> call() throws Exception
				{
					// Runs on the single executor thread, so queries are processed one at a time
					// in the order they were submitted.
					return processSingleQuery(queryTypes);
				}
			});
		}

		private Map<QueryType, List<ITransformation>> processSingleQuery(Collection<QueryType> queryTypes)
		{
			// Checked again at execution time because deactivation can happen after a query was
			// submitted but before it runs.
			if (!_isActive)
			{
				throw new IllegalStateException(
						"FRITransformationProviderProcessor must be active in order to execute queries!");
			}

			// The runtime update comes first so that the buffer holds fresh SPR values before any
			// element is read.
			_friSPRRuntime.update();

			// Transformation
			final Vector3D transVec = Vector3D.of(_dynamicTrafo.get(0, 3), _dynamicTrafo.get(1, 3),
					_dynamicTrafo.get(2, 3));
			final Matrix rotMat = Matrix.ofRowFirst(_dynamicTrafo.get(0, 0), _dynamicTrafo.get(0, 1),
					_dynamicTrafo.get(0, 2), _dynamicTrafo.get(1, 0), _dynamicTrafo.get(1, 1), _dynamicTrafo.get(1, 2),
					_dynamicTrafo.get(2, 0), _dynamicTrafo.get(2, 1), _dynamicTrafo.get(2, 2));

			final Map<QueryType, List<ITransformation>> resultMap = new HashMap<QueryType, List<ITransformation>>();
			for (QueryType queryType : queryTypes)
			{
				// Every requested type gets the same transformation. For example, column 3 values
				// of 100, 0 and 50 give the translation (100, 0, 50) for each type. Duplicate
				// types collapse into one map key, and an empty collection gives an empty map,
				// although the update has still run.
				resultMap.put(queryType, Collections.singletonList(Transformation.of(transVec, rotMat)));
			}
			return resultMap;
		}

	}
}
