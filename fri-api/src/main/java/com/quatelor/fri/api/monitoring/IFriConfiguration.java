package com.quatelor.fri.api.monitoring;

import com.quatelor.device.RoboticArm;
import com.quatelor.geometry.Frame;
import com.quatelor.geometry.ObjectFrame;
import com.quatelor.io.IIoDefinition;
import com.quatelor.math.geometry.Transformation;

import java.util.List;

/**
 * Configuring parameters for establishing FRI a connection. 
 * If transformations or IOs will be used, then these are needed to set explicitly. 
 */
public interface IFriConfiguration {
	
	/**
	 * Returns the name of third party PC hosting the FRI server.
     * @return The name of FRI server
     */ 	
	public String getHostName();
	
	/**
	 * Returns the port number of the FRI server on remote side.
     * @return The port of the FRI server on remote side
     */ 
	public int getPortOnRemote();
	
	/**
	 * Returns the local port that is used for FRI communication.
     * @return The port that is used for FRI communication
     */ 
	public int getPortOnController();
	
	
	/**
	 * Returns the multiplier that defines the periodicity of reception.
     * @return The periodicity of reception
     */ 
	public int getReceiveMultiplier();
	
	/**
	 * Returns the send period in millisecond.
     * @return The send period
     */ 
	public int getSendPeriodMilliSec();
	
	/**
	 * Returns the transformation filter.
     * @return The transformation filter
     */ 
	public double getTransformationFilter();	
	
	/**
	 * Returns robot instance of FRI configuration.
     * @return The FRI connection's robot instance
     */
	public RoboticArm getRobot();
	
	
	/**
	 * Returns base transformation.
     * @return The base transformation
     */	
	public Transformation getBaseTransformation();
	
	/**
	 * Returns tcp transformation.
     * @return The tcp transformation
     */ 
	public Transformation getTcpTransformation();
	
	
	
	/**
	 * Returns registered input IO signals.
     * @return The registered input IO signals
     */ 
	public List<String> getRegisteredInputIOs();
	
	/**
	 * Returns registered output IO signals.
     * @return The registered output IO signals
     */ 
	public List<String> getRegisteredOutputIOs();
	
	
	/**
	 * Registers a FRI IO signal (input or output).
	 * @param io The FRI IO signal
	 */
	public void registerIO(IIoDefinition io);
	
	
	/**
	 * Register a transformation provider.
	 * @param identifier Name of the transformation provider
	 * @param dynamicFrame The local frame to be connected with this provider
	 */
	public void registerTransformationProvider(String identifier, ObjectFrame dynamicFrame);
	
	
	/**
	 * Sets the transformation filter.
	 * @param transformationFilter The transformation filter
	 */
	public void setTransformationFilter(double transformationFilter);
	
	
	/**
	 * Sets the multiplier that defines the periodicity of reception.
     * <br>
     * @param receiveMultiplier The periodicity of reception
     */ 
	public void setReceiveMultiplier(int receiveMultiplier);
	
	/**
	 * Sets the send period in millisecond (FRI cycle time).
     * <br>
     * @param sendPeriodMilliSec The send period
     */
	public void setSendPeriodMilliSec(int sendPeriodMilliSec);
	
	/**
	 * Sets the port number of the FRI server on remote side.
     * <br>
     * @param port The port number of the FRI server on remote side
     */ 
	public void setPortOnRemote(int port);
	
	/**
	 * Sets the port that is used for FRI communication on the controller side.
     * <br>
     * @param port The port that will be used for FRI communication
     */ 
	public void setPortOnController(int port);
	
	
	/**
	 * Sets the base frame.
	 * @param baseFrame The base frame
	 */
	public void setBase(Frame baseFrame);
	
	/**
	 * Sets the tcp frame.
	 * @param tcp The tcp frame
	 */
	public void setTcp(Frame tcp);

	
	
}
