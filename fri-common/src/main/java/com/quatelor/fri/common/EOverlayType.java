package com.quatelor.fri.common;

/**
 * Abstraction of the correction movement mode of the OpenControl's interpolator
 * when the RemoteComputer uses {@link ClientCommandMode#CARTESIAN_POSE} or
 * {@link ClientCommandMode#JOINT_POSITION}
 * 
 * @see ClientCommandMode
 */
public enum EOverlayType {
	/** No overlay, i.e. no corrective movement when applying new command values */
	NO_OVERLAY_MODE(0),

	/** Joint corrective move */
	JOINT_OVERLAY(1),

	/** cartesian corrective move */
	CARTESIAN_OVERLAY(2);

	private final int _id;

	/**
	 * The array is cached once so that intToVal does not copy the constants on each call.
	 */
	private static final EOverlayType[] VALUES = values();

	private EOverlayType(int val) {
		this._id = val;
	}

	/**
	 * @return Returns the id.
	 */
	public int getId() {
		return this._id;
	}

	/**
	 * Returns the correlating {@link EOverlayType} instance for the provided id.
	 *
	 * @param id The id of the required {@link EOverlayType}
	 * @return The instance with the correlating {@link EOverlayType#_id}.
	 */
	public static EOverlayType intToVal(int id) {
		for (EOverlayType q : VALUES) {
			if (id == q.getId()) {
				return q;
			}
		}
		// Any id outside 0 to 2 falls back to NO_OVERLAY_MODE, the same as an explicit 0.
		return EOverlayType.NO_OVERLAY_MODE;
	}
}
