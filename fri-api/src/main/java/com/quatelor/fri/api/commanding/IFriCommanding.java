package com.quatelor.fri.api.commanding;

import com.quatelor.fri.api.monitoring.IFriSession;

/**
 * Create motion overlays for joint and cartesian commanding.
 */
public interface IFriCommanding {

	/**
	 * @param session
	 * @return IFriJointOverlay 
	 */
	public IFriJointOverlay createJointOverlay(IFriSession session);
	/**
	 * @param session
	 * @param mode
	 * @return IFriJointOverlay 
	 */
	public IFriJointOverlay createJointOverlay(IFriSession session, EClientCommandMode mode);
	
	/**
	 * @param session
	 * @return IFriCartesianOverlay 
	 */
	public IFriCartesianOverlay createCartesianOverlay(IFriSession session);
}
