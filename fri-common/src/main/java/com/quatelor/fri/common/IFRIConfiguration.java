package com.quatelor.fri.common;

import com.quatelor.device.RoboticArm;
import com.quatelor.geometry.Frame;
import com.quatelor.geometry.ObjectFrame;
import com.quatelor.io.IIoDefinition;
import com.quatelor.math.geometry.Transformation;

import java.util.List;

/**
 * Configuration methods of an FRI client.
 */
public interface IFRIConfiguration
{
	/**
	 * Sets the send and receive port on the controller. Counterpart to
	 * {@link #setPortOnRemote(int)}.
	 * 
	 * @param port
	 *            The port to be used for communication on the controller side.
	 */
	public void setPortOnController(final int port);

	/**
	 * Sets the send and receive port on the remote side. Counterpart to
	 * {@link #setPortOnController(int)}
	 * 
	 * @param port
	 *            The port to be used for communication on the remote side.
	 */
	public void setPortOnRemote(final int port);

	/**
	 * Sets the send period in milliseconds.
	 * 
	 * @param sendPeriod
	 *            The period for sending data in milliseconds
	 */
	public void setSendPeriodMilliSec(final int sendPeriod);

	/**
	 * Sets the receive period as a multiple of the send period.
	 * 
	 * @param receiveMultiplier
	 *            The multiple of the send period.
	 */
	public void setReceiveMultiplier(final int receiveMultiplier);

	
	/**
	 * The filter value set here is what getTransformationFilter returns; its range is not checked
	 * in this interface.
	 */
	public void setTransformationFilter(final double transformationFilter);
	
	/**
	 * Registers a frame under an identifier as a transformation provider; identifier and frame are
	 * passed as given.
	 */
	public void registerTransformationProvider(final String identifier, final ObjectFrame dynamicFrame);
		
	/**
	 * @return The IP address or host name of the remote system.
	 */
	public String getHostName();

	/**
	 * @return The port ID for communication on configuration level on remote
	 *         side
	 */
	public int getPortOnRemote();

	/**
	 * @return The port id for communication on configuration level on controller side
	 */
	public int getPortOnController();

	/**
	 * @return The receive multiplier.
	 */
	public int getReceiveMultiplier();

	/**
	 * @return The send period in milliseconds
	 */
	public int getSendPeriodMilliSec();
	
	/**
	 * Returns the value last set through setTransformationFilter.
	 */
	public double getTransformationFilter();
	
	/**
	 * @return the robot associated with the client	 */
	public RoboticArm getRobot();

	/**
	 * Adds an IO definition; its name is expected to appear in the input or output list below.
	 */
	public void registerIO(final IIoDefinition ioDefin);
	
	/**
	 * Names of IOs registered as inputs.
	 */
	public List<String> getRegisteredInputIOs();
	
	/**
	 * Names of IOs registered as outputs.
	 */
	public List<String> getRegisteredOutputIOs();

	/**
	 * Sets the TCP frame whose transformation getTcpTransformation reports.
	 */
	public void setTcp(final Frame tcp);
	
	/**
	 * Transformation of the frame given to setBase.
	 */
	public Transformation getBaseTransformation();
	
	public Transformation getTcpTransformation();
	
	/**
	 * Sets the base frame whose transformation getBaseTransformation reports.
	 */
	public void setBase(final Frame base);
}
