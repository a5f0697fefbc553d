/*
 * Lists the license failure kinds, each tied to a fixed code string read through getCode;
 * copyValues returns a separate copy of the constants array, so a caller that changes its array
 * leaves later calls unaffected.
 */
package com.sellenia.license;

public enum LicenseError
{
	MALFORMED_KEY("ERR_#001"),
	INVALID_CHECKSUM("ERR_#002"),
	SYSTEM_TIME_SUSPICIOUS("ERR_#003"),
	EXPIRED("ERR_#010"),
	DEVICE_ID_MISMATCH("ERR_#011"),
	TOO_MANY_ACTIVATIONS("ERR_#020"),
	KEY_ID_MISMATCH("ERR_#021"),
	TOO_MANY_SIMULTANEOUS_ACTIVATIONS("ERR_#022"),
	LICENSE_SUSPENDED("ERR_#023"),
	REJECTED_ACTIVATION("ERR_#024"),
	UNSUPPORTED("ERR_#100"),
	NOT_ACCESSIBLE("ERR_#101"),
	NO_ACTIVATION("ERR_#102"),
	INVALIDATED("ERR_#103"),
	RELEASED("ERR_#104"),
	VERSION_TOO_RECENT("ERR_#105");
	
	public static LicenseError[] copyValues() {
		return values().clone();
	}
	/**
	 * Error code text such as ERR_#001, set once by the constructor.
	 */
	private final String code;

	private LicenseError(final String code)
	{
		this.code = code;
	}

	public String getCode() {
		return code;
	}
}
