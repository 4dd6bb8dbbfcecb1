package com.quatelor.fri.api.commanding;

/**
 * Ids are not contiguous (1, 2, 5), so lookup must go by id, never by ordinal.
 */
public enum EFriMachineProtection {
	/**
	 * The robust machine protection of older FRI versions.
	 */
	@Deprecated
	ROBUST_OLD(1,"FRI robust interpolator used in FRI versions 3.0.0 and below"),
	
	/**
	 * The default machine protection.
	 */
	ROBUST(2, "Default FRI interpolator with machine protection"),
	/**
	 * The strict machine protection variant provides tracking support in the interpolator with strictly enforced machine limits.
	 */
	STRICT(5, "An FRI interpolator not affecting the tracking performance but enforcing machine limits more strictly.");

	private EFriMachineProtection(int protection, String description) {
		_machineProtection = protection;
		_description = description;
	}

	private String _description;
	private int _machineProtection;

	public static EFriMachineProtection fromInteger(int value) {
		// values() allocates a fresh array per call; this loop pays that on every lookup.
		for (EFriMachineProtection currentValue : values()) {
			if (value == currentValue.getId()) {
				return currentValue;
			}
		}
		// Unlike the other enums' lookups, an unknown id has no fallback here and fails loudly.
		throw new IllegalArgumentException("Invalid interpolator.");

	}

	public int getId() {
		return _machineProtection;
	}

	/**
	 * Returns the description rather than the constant name, so name() is required to get the
	 * identifier.
	 */
	@Override
	public String toString() {
		return _description;
	}
}
