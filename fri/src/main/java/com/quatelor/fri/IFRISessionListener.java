package com.quatelor.fri;

/**
 * Listener for connection quality and session state changes of an {@link FRISession}.
 */
public interface IFRISessionListener
{
	/**
	 * Event handler method which is called from the {@link FRISession} on every FRI connection quality change. The
	 * new connection quality can be retrieved by evaluating the <tt>friChannelInformation</tt> parameter, which
	 * provides all information about the updated connection status.
	 * 
	 * @param friChannelInformation
	 *            the <tt>FRIChannelInformation</tt> of the new connection state.
	 */
	void onFRIConnectionQualityChanged(FRIChannelInformation friChannelInformation);

	/**
	 * FRISession state change event handler method.
	 * 
	 * @param friChannelInformation
	 *            the <tt>FRIChannelInformation</tt> of the new connection state.
	 */
	void onFRISessionStateChanged(FRIChannelInformation friChannelInformation);
}
