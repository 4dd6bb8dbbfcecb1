package com.quatelor.fri;

import com.quatelor.fri.api.commanding.EClientCommandMode;
import com.quatelor.fri.api.commanding.IFriCartesianOverlay;
import com.quatelor.fri.api.commanding.IFriCommanding;
import com.quatelor.fri.api.commanding.IFriJointOverlay;
import com.quatelor.fri.api.monitoring.IFriSession;
import com.quatelor.fri.common.ClientCommandMode;

/**
 * Creates the motion overlays for applications that use the API.
 */
public class FRICommanding implements IFriCommanding
{
    @Override
    public IFriJointOverlay createJointOverlay(final IFriSession session)
    {
        // The session is cast to FRISession, so any other IFriSession implementation fails here
        // with a ClassCastException.
        return new FRIJointOverlay((FRISession) session);
    }

    /**
     * @throws IllegalArgumentException if the mode is not joint position, torque or wrench
     */
    @Override
    public IFriJointOverlay createJointOverlay(final IFriSession session, final EClientCommandMode mode)
    {
        // The mode is converted by its id; getId is called on it directly, so a null mode fails
        // before the overlay is built.
        return new FRIJointOverlay((FRISession) session, ClientCommandMode.intToVal(mode.getId()));
    }

    @Override
    public IFriCartesianOverlay createCartesianOverlay(final IFriSession session)
    {
        return new FRICartesianOverlay((FRISession) session);
    }
}
