package com.quatelor.fri.common;

/**
 * Abstraction of the communication quality between the OpenControl and the
 * RemoteComputer.
 */
public enum FRIConnectionQuality
{
	POOR(0),

	FAIR(1),

	GOOD(2),

	EXCELLENT(3);

	private final int _id;

	/**
	 * The array is cached once so that each lookup avoids the copy made by values().
	 */
	private static final FRIConnectionQuality[] VALUES = FRIConnectionQuality.values();

	private FRIConnectionQuality(int val)
	{
		this._id = val;
	}

	/**
	 * @return the {@link FRIConnectionQuality#_id}
	 */
	protected int getId()
	{
		return this._id;
	}

	/**
	 * Returns the correlating {@link FRIConnectionQuality} instance for the
	 * provided id.
	 * 
	 * @param id
	 *            The id of the required {@link FRIConnectionQuality}
	 * @return The instance with the correlating {@link FRIConnectionQuality#_id}
	 *         .
	 */
	public static FRIConnectionQuality intToVal(int id)
	{
		for (FRIConnectionQuality q : VALUES)
		{
			if (id == q.getId())
			{
				return q;
			}
		}
		// An unknown id maps to POOR, so out-of-range input reads as the lowest quality.
		return POOR;
	}
}
