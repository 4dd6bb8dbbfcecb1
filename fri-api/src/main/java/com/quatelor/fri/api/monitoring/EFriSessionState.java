package com.quatelor.fri.api.monitoring;

/**
 * Enumeration of all FRI session states.
 */
public enum EFriSessionState {

	/**
	 * Ids follow the session lifecycle, from IDLE (0) up to COMMANDING_ACTIVE (4).
	 */
	IDLE(0),
	MONITORING_WAIT(1),
	MONITORING_READY(2),
	COMMANDING_WAIT(3),
	COMMANDING_ACTIVE(4);
	
	private final int _id;

	private EFriSessionState(int val) {
		this._id = val;
	}

	protected int getId() {
		return this._id;
	}

	private static final EFriSessionState[] VALUES = values();

	/**
	 * Returns the state with the given id, or {@link #IDLE} if none matches.
	 */
	public static EFriSessionState fromInteger(int id) {
		for (EFriSessionState q : VALUES) {
			if (id == q.getId()) {
				return q;
			}
		}

		// Unknown ids fall back to IDLE, the state with no monitoring or commanding.
		return IDLE;
	}
}
