package com.quatelor.fri.api.monitoring;

/**
 * Enumeration of all connection qualities.
 */
public enum EFriConnectionQuality {

	/**
	 * Ids rise with quality, from POOR (0) to EXCELLENT (3).
	 */
	POOR(0),
	FAIR(1),
	GOOD(2),
	EXCELLENT(3);
	
	private final int _id;

	private EFriConnectionQuality(int val) {
		this._id = val;
	}

	protected int getId() {
		return this._id;
	}

	private static final EFriConnectionQuality[] VALUES = values();

	/**
	 * Returns the quality with the given id, or {@link #POOR} if none matches.
	 */
	public static EFriConnectionQuality fromInteger(int id) {
		for (EFriConnectionQuality q : VALUES) {
			if (id == q.getId()) {
				return q;
			}
		}

		// Unknown ids fall back to the lowest quality, so bad input is never reported as a good
		// connection.
		return POOR;
	}
}
