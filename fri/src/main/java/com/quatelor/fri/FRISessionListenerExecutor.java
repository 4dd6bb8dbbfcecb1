package com.quatelor.fri;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Command for the execution of a single <code>IFRISessionListener</code> event.
 */
class FRISessionListenerExecutor implements Runnable
{

	/**
	 * Internal logger
	 */
	private static final Logger LOG = LoggerFactory.getLogger(FRISessionListenerExecutor.class);

	/*
	 * The <code>IFRISessionListener</code> registered by the client.
	 */
	private IFRISessionListener _listener;

	/*
	 * The <code>FRIChannelInformation</code> passed with the event.
	 */
	private FRIChannelInformation _friChannelInformation;

	/**
	 * Only "FRIQualityChangeEvent" and "FRIStateChangeEvent" are dispatched. Any other value,
	 * including null, calls nothing.
	 */
	private String _eventType;

	/**
	 * Default constructor with mandatory parameters.
	 * 
	 * @param listener
	 *            the client registered listener of interface <code>IFRISessionListener</code> which has to handle the
	 *            event
	 * @param channelInfo
	 *            the friChannelInformation that was passed with the event during the SPR call
	 * @param eventType
	 *            the type of the event, selecting the listener method to call
	 */
	FRISessionListenerExecutor(IFRISessionListener listener, FRIChannelInformation channelInfo, String eventType)
	{
		super();
		_listener = listener;
		_friChannelInformation = channelInfo;
		_eventType = eventType;
	}

	/**
	 * Calls the <code>IFRISessionListener</code> method that matches the event type. Unknown event types are
	 * ignored.
	 * 
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public void run()
	{
		// Compared with the constant first, so a null event type simply matches nothing.
		final String qualityEvent = "FRIQualityChangeEvent";
		final String stateEvent = "FRIStateChangeEvent";
		try
		{
			if (qualityEvent.equals(_eventType))
			{
				_listener.onFRIConnectionQualityChanged(_friChannelInformation);
			}
			else if (stateEvent.equals(_eventType))
			{
				_listener.onFRISessionStateChanged(_friChannelInformation);
			}
		}
		catch (RuntimeException ex)
		{
			// Logged here and then rethrown, so the failure stays visible to whatever runs this
			// Runnable.
			LOG.warn("Exception calling listener " + _eventType, ex);
			throw ex;
		}
	}
}
