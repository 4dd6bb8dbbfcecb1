package com.quatelor.fri.api.monitoring;

/**
 * Interface to get detailed information about the connection state. 
 */
public interface IFriChannelInformation {

	/**
	 * Returns the current FRI session state.
     * @return The current FRI session state
     * @see EFriSessionState
     */
	public EFriSessionState getFriSessionState();
	
	/**
	 * Returns the measured connection quality during FRI session. 
     * @return The current connection quality
     * @see EFriConnectionQuality
     */
	public EFriConnectionQuality getQuality();
	
	/**
	 * Returns the latency of the current FRI session.
     * @return The latency of FRI connection
     */
	public double getLatency();

	/**
	 * Returns the jitter of the current FRI session.
     * @return The jitter of the FRI connection
     */
	public double getJitter();

	
	/**
	 * Get timestamp of channel information
     * @return The timestamp
     */
	public long getTimeStampMillis();
	
}
