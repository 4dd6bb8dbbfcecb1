package com.quatelor.fri.common;

/**
 * Abstraction of the command mode the OpenControl is using to receive commands
 * from the RemoteComputer.
 * 
 * @see EOverlayType
 */
public enum ClientCommandMode
{
	/** No command mode */
	NO_COMMAND_MODE(0),

	/** Joint positions */
	JOINT_POSITION(1),

	/** TCP wrench */
	WRENCH(2),

	/** Joint torques */
	TORQUE(3),

	/** TCP position/ orientation */
	CARTESIAN_POSE(4);

	private final int _id;

	/**
	 * The array is cached once because values() returns a new copy on every call, and intToVal
	 * would otherwise allocate per lookup.
	 */
	private static final ClientCommandMode[] VALUES = values();

	private ClientCommandMode(int val)
	{
		this._id = val;
	}

	/**
	 * @return Returns the id.
	 */
	public int getId()
	{
		return this._id;
	}

	/**
	 * Returns the correlating {@link ClientCommandMode} instance for the
	 * provided id.
	 * 
	 * @param id
	 *            The id of the required {@link ClientCommandMode}
	 * @return The instance with the correlating {@link ClientCommandMode#_id}.
	 */
	public static ClientCommandMode intToVal(int id)
	{
		for (ClientCommandMode q : VALUES)
		{
			if (id == q.getId())
			{
				return q;
			}
		}
		// An unknown id yields NO_COMMAND_MODE rather than null or an exception, so callers cannot
		// tell it from a received 0.
		return ClientCommandMode.NO_COMMAND_MODE;
	}
}
