package com.quatelor.fri.api.monitoring;

import com.quatelor.device.RoboticArm;

/**
 * Create configuration and session for the FRI connection. 
 */
public interface IFriMonitoring {

	/**
	 * @param robot
	 * @param friServerAddress
	 * @return IFriConfiguration 
	 */
	public IFriConfiguration createFriConfiguration(RoboticArm robot, String friServerAddress);

	/**
	 * @param friConfiguration
	 * @return IFriSession 
	 */
	public IFriSession createFriSession(IFriConfiguration friConfiguration);

	/**
	 * @param friConfiguration
	 * @param friSessionListener
	 * @return IFriSession 
	 */
	IFriSession createFriSession(IFriConfiguration friConfiguration,
			IFriSessionListener friSessionListener);


}
