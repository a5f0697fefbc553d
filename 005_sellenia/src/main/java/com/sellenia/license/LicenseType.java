/*
 * Names the kinds of license term, each with a display label that fromLabel maps back to its
 * constant.
 */
package com.sellenia.license;

public enum LicenseType {
	PERMANENT("Permanent"),
	VALID_UNTIL("Valid Until"),
	VALID_FOR_DAYS("Valid for Days"),
	SUBSCRIPTION("Subscription"),
	UNKNOWN("Unknown");
	
	public static LicenseType[] copyValues() {
		return values().clone();
	}
	private final String label;
	private LicenseType(String label) {
		this.label = label;
	}

	/**
	 * Matching is exact and case-sensitive; a null or unmatched label yields UNKNOWN.
	 */
	public static LicenseType fromLabel(String str) {
		for (LicenseType v : copyValues()) {
			if (v.label.equals(str)) {
				return v;
			}
		}
		return UNKNOWN;
	}
}
