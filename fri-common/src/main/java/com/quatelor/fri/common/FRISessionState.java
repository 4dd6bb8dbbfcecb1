package com.quatelor.fri.common;

/**
 * Abstraction of the states of a established FRI connection between
 * OpenControl and RemoteComputer.
 */
public enum FRISessionState
{

	/** Session IDLE, nothing happens */
	IDLE(0),

	/** When monitoring, this achieves immediatly after start */
	MONITORING_WAIT(1),

	/** Monitoring ready, this achieves after MONITORING_WAIT */
	MONITORING_READY(2),

	/** Commanding/ Controlling robot, wait for start completed */
	COMMANDING_WAIT(3),

	/** Commanding/ controlling active */
	COMMANDING_ACTIVE(4);

	private final int _id;

	/**
	 * The array is cached once so that each lookup avoids the copy made by values().
	 */
	private static final FRISessionState[] VALUES = values();

	private FRISessionState(int val)
	{
		this._id = val;
	}

	/**
	 * @return the {@link FRISessionState#_id}
	 */
	protected int getId()
	{
		return this._id;
	}

	/**
	 * Returns the correlating {@link FRISessionState} instance for the provided
	 * id.
	 * 
	 * @param id
	 *            The id of the required {@link FRISessionState}
	 * @return The instance with the correlating {@link FRISessionState#_id}.
	 */
	public static FRISessionState intToVal(int id)
	{
		// The search is linear over declaration order, and ids are unique, so the first match is
		// the only one.
		for (FRISessionState q : VALUES)
		{
			if (id == q.getId())
			{
				return q;
			}
		}
		// Any unmatched id, negative or above 4, is reported as IDLE, the same as a received 0.
		return IDLE;
	}
}
