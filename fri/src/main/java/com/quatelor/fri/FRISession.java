package com.quatelor.fri;

import com.quatelor.fri.api.monitoring.EFriConnectionQuality;
import com.quatelor.fri.api.monitoring.IFriSession;
import com.quatelor.fri.api.monitoring.IFriSessionListener;
import com.quatelor.fri.common.FRIConnectionQuality;
import com.quatelor.threading.IDisposable;
import com.quatelor.threading.IDisposablesRegistry;
import com.quatelor.threading.ThreadGroupUtil;
import com.quatelor.threading.ThreadInterruptedException;

import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * KUKA LBR FRI session.
 */
public class FRISession implements IDisposable, IFriSession
{
	/**
	 * Internal logger
	 */
	private final static Logger LOG = LoggerFactory.getLogger(FRISession.class);

	/**
	 * Maps FRI interface specific events to the listener calls.
	 */

	private FRIMonitoringExecutor _monitoringExecutor;

	/**
	 * Synchronization for await method
	 */
	private volatile CountDownLatch _latchFRIQualityGoodOrExcellent;

	/**
	 * Specifies whether the FRISession is active or not.
	 */
	private boolean _sessionIsActive;

	/**
	 * The internal configuration object.
	 */
	private final FRIConfiguration _configuration;

	/**
	 * Indicates whether the configuration has a dynamic transformation provider
	 */
	private boolean _hasDynamicTransformationProvider;

	/**
	 * Assigned Session ID of this FRI connection
	 */
	private String _friSessionId = UUID.randomUUID().toString().replace("-", "");

	/**
	 * Error message text if given FRI-Session listener is null
	 */
	private static final String ERR_STR_FRI_SESSION_LISTENER_IS_NULL = "FRI-Session listener is null";

	/**
	 * Error message text if given configuration is null
	 */
	private static final String CONFIGURATION_IS_NULL = "Configuration is null";

	/**
	 * Reacts to FRI channel errors by marking the session inactive and deactivating every
	 * registered transformation provider, which shuts down their query executors, so later queries
	 * fail instead of reading stale values.
	 */
	private final class FRIErrorListener implements IFRISessionErrorListener
	{
		@Override
		public void onFRISessionErrorOccurred()
		{
			_sessionIsActive = false;
			if (_hasDynamicTransformationProvider)
			{
				for (final FRITransformationProviderConnection trafoConnection : _configuration
						.getRegisteredFRITransformationProviders())
				{
					// Passes false here, since the flag was cleared above; setActiveFlag ignores a
					// repeated value, so providers that are already inactive are left alone.
					trafoConnection.setActiveFlag(_sessionIsActive);
				}
			}
		}
	}

	/**
	 * Counts down the await latch as soon as the quality rises above FAIR. It is registered once,
	 * in open, and reads the latch field on every event, so each new latch created by await is
	 * seen.
	 */
	private final class CountDownOnFRIQualityChangeListener implements IFRISessionListener
	{
		private CountDownOnFRIQualityChangeListener(CountDownLatch waitForValueTrueLatch)
		{
			// Writes to the outer session's field. open passes the current field value, so this
			// assignment does not replace a latch that await already set up.
			_latchFRIQualityGoodOrExcellent = waitForValueTrueLatch;
		}

		@Override
		public void onFRIConnectionQualityChanged(FRIChannelInformation friChannelInformation)
		{
			// Above FAIR means GOOD or EXCELLENT, the same threshold await checks.
			if (friChannelInformation.getQuality().compareTo(EFriConnectionQuality.FAIR) > 0)
			{
				LOG.info("Count down 'waitFor-latch'");
				// The latch is null except while await is running, so events outside await are
				// only logged.
				if (_latchFRIQualityGoodOrExcellent != null)
				{
					_latchFRIQualityGoodOrExcellent.countDown();
				}
			}
		}

		@Override
		public void onFRISessionStateChanged(FRIChannelInformation friChannelInformation)
		{
			// ignored
		}
	}

	/**
	 * Passes the events to a listener of the API. Equal for the same API listener, so that it can be
	 * removed again.
	 */
	static final class FriSessionListenerAdapter implements IFRISessionListener
	{
		private final IFriSessionListener _listener;

		private FriSessionListenerAdapter(IFriSessionListener listener)
		{
			_listener = listener;
		}

		/**
		 * @return null for a null listener, so that the null check of the session applies
		 */
		static IFRISessionListener adapt(IFriSessionListener listener)
		{
			return listener == null ? null : new FriSessionListenerAdapter(listener);
		}

		@Override
		public void onFRIConnectionQualityChanged(FRIChannelInformation friChannelInformation)
		{
			_listener.onFriConnectionQualityChanged(friChannelInformation);
		}

		@Override
		public void onFRISessionStateChanged(FRIChannelInformation friChannelInformation)
		{
			_listener.onFriSessionStateChanged(friChannelInformation);
		}

		@Override
		public boolean equals(Object obj)
		{
			return obj instanceof FriSessionListenerAdapter && ((FriSessionListenerAdapter) obj)._listener.equals(_listener);
		}

		@Override
		public int hashCode()
		{
			return _listener.hashCode();
		}
	}

	/**
	 * Constructor, opening the FRI connection with a copy of the given configuration.
	 * 
	 * @param configuration
	 *            the configuration for this <code>FRISession</code>
	 */
	public FRISession(FRIConfiguration configuration)
	{
		super();
		if (configuration == null)
		{
			throw new IllegalArgumentException(CONFIGURATION_IS_NULL);
		}
		// Read from the caller's object, because the copy made on the next line is not queried for
		// this flag.
		_hasDynamicTransformationProvider = configuration.hasDynamicTransformationProvider();
		// Only this constructor works on a copy. The listener constructor keeps the caller's
		// configuration, so close then changes the caller's object.
		_configuration = new FRIConfiguration(configuration);
		_monitoringExecutor = new FRIMonitoringExecutor(configuration.getRobot(), new FRIErrorListener());
		open();
	}

	/**
	 * Constructor, registering the passed <code>IFRISessionListener</code> in order to receive notifications about
	 * connection events of the FRI connection.
	 * 
	 * @param configuration
	 *            the configuration for this <code>FRISession</code>
	 * @param friSessionListener
	 *            the given <code>IFRISessionListener</code> to be registered
	 */
	public FRISession(FRIConfiguration configuration, final IFRISessionListener friSessionListener)
	{
		super();
		if (configuration == null)
		{
			throw new IllegalArgumentException(CONFIGURATION_IS_NULL);
		}
		if (friSessionListener == null)
		{
			throw new IllegalArgumentException(ERR_STR_FRI_SESSION_LISTENER_IS_NULL);
		}
		_hasDynamicTransformationProvider = configuration.hasDynamicTransformationProvider();
		_configuration = configuration;
		// The listener has to be registered before open so that it sees the first quality and
		// state events of the new connection.
		_monitoringExecutor = new FRIMonitoringExecutor(configuration.getRobot(), new FRIErrorListener());
		addFRISessionListenerInternal(friSessionListener);
		open();
	}

	/**
	 * Registers the given <code>IFRISessionListener</code>.
	 * 
	 * @param friSessionListener
	 *            the given <code>IFRISessionListener</code> to be registered
	 */
	public void addFRISessionListener(final IFRISessionListener friSessionListener)
	{
		addFRISessionListenerInternal(friSessionListener);
	}

	private void addFRISessionListenerInternal(final IFRISessionListener friSessionListener)
	{
		if (friSessionListener == null)
		{
			throw new IllegalArgumentException(ERR_STR_FRI_SESSION_LISTENER_IS_NULL);
		}
		_monitoringExecutor.registerFRISessionListener(friSessionListener);
	}

	@Override
	public void addFriSessionListener(final IFriSessionListener listener)
	{
		addFRISessionListener(FriSessionListenerAdapter.adapt(listener));
	}

	@Override
	public void removeFriSessionListener(final IFriSessionListener listener)
	{
		removeFRISessionListener(FriSessionListenerAdapter.adapt(listener));
	}

	/**
	 * Removes the given <code>IFRISessionListener</code> from the registered listeners
	 * 
	 * @param friSessionListener
	 *            the given <code>IFRISessionListener</code> to be unregistered
	 */
	public void removeFRISessionListener(final IFRISessionListener friSessionListener)
	{
		if (friSessionListener == null)
		{
			throw new IllegalArgumentException(ERR_STR_FRI_SESSION_LISTENER_IS_NULL);
		}
		_monitoringExecutor.unregisterFRISessionEventListener(friSessionListener);
	}

	/**
	 * Opens this <code>FRISession</code> with all registered FRI Remote Tools
	 */
	private void open()
	{
		// Resolves the host name before anything is activated, so an unknown host throws
		// IllegalArgumentException with no provider left active.
		final String hostName = FRIUtilities.checkIPAddress(_configuration.getHostName());
		LOG.info("Opening connection to the configured remote system");
		if (_hasDynamicTransformationProvider)
		{
			// Providers are activated on the configuration before the monitor is created and are
			// flagged active only after it, so queries cannot run against a monitor that does not
			// exist.
			_configuration.activateRegisteredTransformationProviders();
		}

		_monitoringExecutor.createFRIMonitorSPR(hostName, _friSessionId, _configuration);

		_sessionIsActive = true;

		if (_hasDynamicTransformationProvider)
		{
			for (final FRITransformationProviderConnection trafoConnection : _configuration
					.getRegisteredFRITransformationProviders())
			{
				trafoConnection.setActiveFlag(_sessionIsActive);
			}
		}

		// Registered on every open. The latch passed in is the current field value, normally null,
		// and await replaces it with a fresh latch.
		addFRISessionListener(new CountDownOnFRIQualityChangeListener(_latchFRIQualityGoodOrExcellent));

		// register the session for disposal with the owning thread group
		ThreadGroupUtil.getGroupLocal(IDisposablesRegistry.class).add(this, this);
	}

	/**
	 * Closes this <code>FRISession</code> and all registered FRI Remote Tool Connections
	 */
	public void close()
	{
		// Providers are deactivated regardless of the dynamic-provider flag, so close also stops
		// executors left running by any path.
		LOG.debug("Close the connection to the configured remote system");
		for (final FRITransformationProviderConnection trafoConnection : _configuration
				.getRegisteredFRITransformationProviders())
		{
			trafoConnection.setActiveFlag(false);
		}
		// Asks the configuration itself, unlike open, which uses the flag cached in the
		// constructor.
		if (_configuration.hasDynamicTransformationProvider())
		{
			_configuration.removeDynamicTransformationProvider();
		}
		_monitoringExecutor.friClose();
		// Cleared last, so getFRIChannelInformation keeps working until the monitor has been
		// closed.
		_sessionIsActive = false;
	}

	/**
	 * Provides access to the <code>FRIChannelInformation</code> if the <code>FRISession</code> is active. The
	 * <code>FRIChannelInformation</code> can be used to access the quality and session state of the FRI connection.
	 * 
	 * @return the associated FRI channel information
	 */
	public FRIChannelInformation getFRIChannelInformation()
	{
		// Throws after close or after a channel error, because the error listener also clears this
		// flag.
		if (!_sessionIsActive)
		{
			throw new IllegalStateException("FRISession ist not active.");
		}
		return _monitoringExecutor.getFRIChannelInformation();
	}

	@Override
	public FRIChannelInformation getFriChannelInformation()
	{
		return getFRIChannelInformation();
	}

	@Override
	public FRIConfiguration getFriConfiguration()
	{
		return _configuration;
	}

	@Override
	public String getFriSessionId()
	{
		return _friSessionId;
	}

	/**
	 * @return the FRI Configuration used within this <code>FRISession</code>
	 */
	FRIConfiguration getFRIConfiguration()
	{
		return _configuration;
	}

	/**
	 * Retrieves the session id as String. It is a UUID without dashes
	 * 
	 * @return the friSessionId
	 */
	public String getFRISessionId()
	{
		return _friSessionId;
	}

	/**
	 * Indicates whether this <code>FRISession</code> is active or not (opened).
	 * 
	 * @return the open state
	 */
	@Override
	public boolean isOpened()
	{
		return _sessionIsActive;
	}

	/**
	 * Blocks until the quality of the session is {@link FRIConnectionQuality#GOOD} or
	 * {@link FRIConnectionQuality#EXCELLENT} or the timeout elapses.
	 * 
	 * @param timeout
	 *            maximum time to wait
	 * @param unit
	 *            the unit of time to wait
	 * @throws TimeoutException
	 *             if the quality was not reached before the timeout elapsed
	 * @throws IllegalArgumentException
	 *             if timeout is less or equal than zero
	 * @throws IllegalStateException
	 *             if the <code>FRISession</code> is not opened
	 */
	synchronized public void await(long timeout, TimeUnit unit) throws TimeoutException
	{
		if (timeout <= 0)
		{
			throw new IllegalArgumentException("Timeout has to be a positive value.");
		}

		if (!_sessionIsActive)
		{
			throw new IllegalStateException("FRI-Session is not opened");
		}

		// A new latch is set up before the quality is read, so a quality event that arrives
		// during the read or the check still counts the latch down.
		_latchFRIQualityGoodOrExcellent = new CountDownLatch(1);
		try
		{
			// Throws IllegalStateException if the session became inactive since the check above.
			final EFriConnectionQuality quality = getFRIChannelInformation().getQuality();
			if (quality.compareTo(EFriConnectionQuality.FAIR) > 0)
			{
				LOG.debug("FRIQuality in await: {}", quality);
				_latchFRIQualityGoodOrExcellent.countDown();
			}
			else
			{
				// Returns false only if the timeout runs out. For example, await(2, SECONDS) with
				// quality stuck at FAIR throws TimeoutException after about 2 s.
				if (!_latchFRIQualityGoodOrExcellent.await(timeout, unit))
				{
					final StringBuilder excText = new StringBuilder();
					excText.append("Timeout before FRI connection quality reached ");
					excText.append(FRIConnectionQuality.GOOD).append(" or ");
					excText.append(FRIConnectionQuality.EXCELLENT);
					throw new TimeoutException(excText.toString());
				}
			}
		}
		catch (InterruptedException e)
		{
			// The interrupt status is restored before the exception is rethrown, so callers
			// further up still see the interrupt.
			ThreadInterruptedException.interruptAndThrow(e);
		}
		finally
		{
			// Cleared on every exit, so quality events after await returns no longer touch a
			// latch.
			_latchFRIQualityGoodOrExcellent = null;
		}
	}

	/**
	 * Called by the thread group's disposables registry, where open registered this session.
	 */
	@Override
	public void dispose()
	{
		close();
	}

}
