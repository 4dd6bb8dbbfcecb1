package com.quatelor.fri;

import com.quatelor.device.IControllerDevice;
import com.quatelor.device.RoboticArm;
import com.quatelor.motion.execution.IMotionExecutionServiceProvider;
import com.quatelor.roboticsAPI.controllerModel.sunrise.ISSRExecutor;
import com.quatelor.roboticsAPI.controllerModel.sunrise.ISunriseTools;
import com.quatelor.roboticsAPI.controllerModel.sunrise.execution.SunriseControllerExecutionService;
import com.quatelor.threading.TaskContext;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Utility class for the FRI Interface.
 * 
 */
final class FRIUtilities
{

	private final static Logger LOG = LoggerFactory.getLogger(FRIUtilities.class);

	private FRIUtilities()
	{
		super();
	}

	/**
	 * Returns the given host name if it is a valid IPv4 address, otherwise resolves it to an IP address. If the host
	 * name cannot be resolved, the UnknownHostException is caught and converted to an IllegalArgumentException. The
	 * format check is done by using the Pattern and Matcher classes from java.util.regex
	 * 
	 * @see InetAddress
	 * @see java.util.regex.Pattern
	 * @see java.util.regex.Matcher
	 * @param hostName
	 *            hostname
	 * @return a valid format of IP address
	 */
	public static String checkIPAddress(String hostName)
	{
		String validHostName = null;
		final String regexIPFormat = "^([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\." + "([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\."
				+ "([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\." + "([01]?\\d\\d?|2[0-4]\\d|25[0-5])$";

		final Pattern pattern = Pattern.compile(regexIPFormat);

		if (pattern.matcher(hostName).matches())
		{
			validHostName = hostName;
		}
		else
		{
			try
			{
				// A host name goes through name resolution, so this call can block. Only the first
				// address returned is used.
				validHostName = InetAddress.getByName(hostName).getHostAddress();
			}
			catch (UnknownHostException e)
			{
				LOG.error("Unknown host. {0}", e);
				throw new IllegalArgumentException("Unknown host" + e);
			}
		}
		return validHostName;
	}

	/**
	 * 
	 * @param robot
	 *            robot of the robotArm
	 * @return Controller execution service
	 */
	public static SunriseControllerExecutionService getSunriseExecutionService(RoboticArm robot)
	{
		final IMotionExecutionServiceProvider serviceProvider = TaskContext.require().getTaskSpecific(
				IMotionExecutionServiceProvider.class);
		// Only checked when assertions are enabled. Otherwise a missing provider shows up as a
		// NullPointerException on the next call.
		assert serviceProvider != null;
		final String controllerName = robot.getCapability(IControllerDevice.class).getControllerName();
		// The cast fails with ClassCastException if the controller's service is not a Sunrise
		// service.
		return (SunriseControllerExecutionService) serviceProvider.getControllerExecutionService(controllerName);
	}

	/**
	 * @param robot
	 *            robot of robotArm
	 * @return {@link ISunriseTools}
	 */
	public static ISunriseTools getSunriseTools(RoboticArm robot)
	{
		return robot.getCapability(IControllerDevice.class).getControllerCapabilities()
				.getCapability(ISunriseTools.class);
	}

	/**
	 * @param robot
	 *            robot of the robotArm
	 * @return issrExecutor
	 */
	public static ISSRExecutor getSSRExecutor(RoboticArm robot)
	{
		return robot.getCapability(IControllerDevice.class).getControllerCapabilities()
				.getCapability(ISSRExecutor.class);

	}
}
