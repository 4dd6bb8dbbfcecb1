package com.quatelor.fri;

import com.quatelor.fri.api.commanding.IFriJointOverlay;
import com.quatelor.fri.common.ClientCommandMode;

/**
 * Joint overlay for an FRI session.<br>
 * <br>
 * Supported client command modes are joint position, joint torque and Cartesian wrench.
 */
public final class FRIJointOverlay extends AbstractFRIMotionOverlay implements IFriJointOverlay
{
    /**
     * Constructor of FRIJointOverlay.<br>
     * <br>
     * The client command mode is set to <code>ClientCommandMode#JOINT_POSITION</code>.
     * 
     * @param friSession the FRISession instance
     */
    public FRIJointOverlay(final FRISession friSession)
    {
        // Defaults to joint position mode.
        this(friSession, ClientCommandMode.JOINT_POSITION);
    }
    
    /**
     * Constructor of FRIJointOverlay.<br>
     * <br>
     * Sets the FRI <code>ClientCommandMode</code>.
     * 
     * @param friSession the FRISession instance
     * @param mode the FRI <code>ClientCommandMode</code>
     * 
     * @throws IllegalArgumentException if the mode is not joint position, torque or wrench
     */
    public FRIJointOverlay(final FRISession friSession, final ClientCommandMode mode)
    {
        // The superclass is built first, so an unsupported mode throws only after it has been
        // constructed.
        super(friSession, mode);
        if (ClientCommandMode.JOINT_POSITION != mode
                && ClientCommandMode.TORQUE != mode
                && ClientCommandMode.WRENCH != mode)
        {
            throw new IllegalArgumentException(String.format("Parameter '%s' is not a supported command mode.", mode));
        }
    }
}
