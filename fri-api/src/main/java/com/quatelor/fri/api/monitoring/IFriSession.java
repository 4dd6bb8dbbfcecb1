package com.quatelor.fri.api.monitoring;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * The FRI session interface represents the currently established FRI connection between third party and the robotic arm.  
 */
public interface IFriSession {
	
	/**
	 * Returns the last received channel information. 
     * @return Channel information of actual frame
     */ 	
	public IFriChannelInformation getFriChannelInformation();
	
	/**
	 * Returns the FRI configuration data of this session.
     * @return Configuration data of FRI
     */ 
	public IFriConfiguration getFriConfiguration();
	
	/**
	 * Returns the session ID of this session.
     * @return Session ID of this FRI configuration
     */ 
	public String getFriSessionId();
	
	/**
	 * Returns true if the FRI session is opened.
     * @return True if the FRI session is opened
     */ 
	public boolean isOpened();	
	
	/**
	 * Waits for the FRI connection, throwing a TimeoutException if the timeout elapses first.
	 * @param timeout
	 * @param unit
	 * @throws TimeoutException
	 */
	public void await(long timeout, TimeUnit unit) throws TimeoutException;
	
	
	/**
	 * Closes the session.
	 */
	public void close();
	
	/**
	 * Adds an FRI session listener.
	 * @param listener The FRI session listener
	 */
	public void addFriSessionListener(IFriSessionListener listener);
	
	/**
	 * Removes an FRI session listener.
	 * @param listener The FRI session listener
	 */
	public void removeFriSessionListener(IFriSessionListener listener);
}
