package com.quatelor.fri.api.monitoring;

/**
 * The FRI session state listener interface gives the possibility to react to change of FRI channel information.
 */
public interface IFriSessionListener {
	
	/**
	 * Is called if a FRI quality changes
	 * @param friChannelInformation current the FRI channel information
	 */
	public void onFriConnectionQualityChanged(IFriChannelInformation friChannelInformation);
	
	/**
	 * Is called if a FRI session state changes
	 * @param friChannelInformation current the FRI channel information
	 */
	public void onFriSessionStateChanged(IFriChannelInformation friChannelInformation);
}
