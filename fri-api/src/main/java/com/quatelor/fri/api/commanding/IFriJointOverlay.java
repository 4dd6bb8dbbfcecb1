package com.quatelor.fri.api.commanding;

import com.quatelor.fri.api.monitoring.IFriSession;
import com.quatelor.roboticsAPI.motionModel.IMotionOverlay;

/**
 * Main Interface for performing joint FRI client commanding.
 * Joint overlay enables the capability to command offsets in joint space on top of the RoboticsAPI motion types. 
 */
public interface IFriJointOverlay extends IMotionOverlay{	
	
	/**
	 * Returns the currently commanded client command mode.
     * @return The commanded client command mode
     */ 	
	public EClientCommandMode getFriClientCommandMode();

	/**
	 * Returns the FRI session information.
     * @return FRI session information
     */ 	
	public IFriSession getFriSessionInformation();
	
	/**
	 * Sets the override for joint acceleration/deceleration.
	 * @param override The acceleration override
	 */
	public void overrideJointAcceleration(double override);
	
	/**
	 * Returns the override for acceleration/deceleration.
	 * @return The acceleration override
	 */
	public double getAccelerationOverride();
	
	
	/**
	 * Sets the machine protection.
	 * @param protection The machine protection
     * @see EFriMachineProtection
	 */
	public void setFriMachineProtection(EFriMachineProtection protection);
	
	/**
	 * Returns the selected machine protection.
	 * @return The selected machine protection
     * @see EFriMachineProtection
	 */
	public EFriMachineProtection getSelectedFriMachineProtection();
}
