package com.quatelor.fri.api.commanding;

/**
 * Enumeration of all available overlay types.
 * @see IFriJointOverlay
 * @see IFriCartesianOverlay
 */
public enum EOverlayType {

	NO_OVERLAY_MODE(0),
	
	JOINT_OVERLAY(1),
	
	CARTESIAN_OVERLAY(2);
	
	private final int _id;

	private EOverlayType(int val) {
		this._id = val;
	}

	public int getId() {
		return this._id;
	}

	/**
	 * Cached once so fromInteger avoids the array copy values() makes on every call.
	 */
	private static final EOverlayType[] VALUES = values();

	/**
	 * Returns the type with the given id, or {@link #NO_OVERLAY_MODE} if none matches.
	 */
	public static EOverlayType fromInteger(int id) {
		for (EOverlayType q : VALUES) {
			if (id == q.getId()) {
				return q;
			}
		}

		// Any unmatched id, such as 7 or -1, maps to NO_OVERLAY_MODE rather than throwing.
		return NO_OVERLAY_MODE;
	}
}
