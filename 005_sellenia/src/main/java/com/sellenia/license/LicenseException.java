package com.sellenia.license;

/**
 * Thrown when a licence cannot be read or does not pass its checks. Carries the
 * {@link LicenseError} code shown to the user, when one applies.
 */
public class LicenseException extends Exception {

	private static final long serialVersionUID = 1L;

	private final LicenseError error;

	public LicenseException(final LicenseError error) {
		this(error, error.getCode());
	}

	public LicenseException(final LicenseError error, final String message) {
		super(message);
		this.error = error;
	}

	public LicenseException(final LicenseError error, final String message, final Throwable cause) {
		super(message, cause);
		this.error = error;
	}

	public LicenseException(final String message) {
		this(LicenseError.UNSUPPORTED, message);
	}

	public LicenseException(final String message, final Throwable cause) {
		this(LicenseError.UNSUPPORTED, message, cause);
	}
}
