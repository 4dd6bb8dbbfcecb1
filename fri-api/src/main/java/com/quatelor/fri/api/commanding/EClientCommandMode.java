package com.quatelor.fri.api.commanding;

/**
 * Enumeration of all available client command modes.
 * @see IFriJointOverlay
 * @see IFriCartesianOverlay
 */
public enum EClientCommandMode {

	NO_COMMAND_MODE(0),
	
	JOINT_POSITION(1),
	
	WRENCH(2),
	
	TORQUE(3),
	
	CARTESIAN_POSE(4);
	
	private final int _id;

	private EClientCommandMode(int val) {
		this._id = val;
	}

	public int getId() {
		return this._id;
	}

	/**
	 * Cached once because values() returns a new array copy on every call; fromInteger reads this
	 * array on each lookup.
	 */
	private static final EClientCommandMode[] VALUES = values();

	/**
	 * Returns the mode with the given id, or {@link #NO_COMMAND_MODE} if none matches.
	 */
	public static EClientCommandMode fromInteger(int id) {
		for (EClientCommandMode q : VALUES) {
			if (id == q.getId()) {
				return q;
			}
		}

		// Unknown ids fall back to NO_COMMAND_MODE instead of throwing, so an unrecognised id
		// means no commanding.
		return NO_COMMAND_MODE;
	}
}
