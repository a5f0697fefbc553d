/*
 * Lists the report formats, each with a display name and file postfix read from Messages when the
 * enum class is initialized. fromString maps a display name back to its constant.
 */
package com.sellenia.sitesurvey.ui.report;

public enum ReportType {

    HTML(Messages.getString("ReportType.htmlName"), Messages.getString("ReportType.htmlSuffix")), //$NON-NLS-1$ //$NON-NLS-2$
    PDF(Messages.getString("ReportType.pdfName"), Messages.getString("ReportType.pdfSuffix")), //$NON-NLS-1$ //$NON-NLS-2$
    RTF(Messages.getString("ReportType.rtfName"), Messages.getString("ReportType.rtfSuffix")); //$NON-NLS-1$ //$NON-NLS-2$

	private final String name;
	private final String postfix;

	ReportType(String name, String postfix) {
		this.name = name;
		this.postfix = postfix;
	}

    public String getName() {
		return name;
	}

	public String postfix() {
		return postfix;
	}

	/**
	 * Matches the localized display name, not the constant name. An unknown name throws
	 * IllegalArgumentException, and a null name throws NullPointerException.
	 */
	public static ReportType fromString(String name) {
		for (ReportType type : values()) {
			if (name.equals(type.getName())) {
				return type;
			}
		}
		throw new IllegalArgumentException("No such type: " + name);
	}
}
