package com.sellenia.sitesurvey.time;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Formats and parses date time strings.
 */
@edu.umd.cs.findbugs.annotations.SuppressWarnings(
	value = "STCAL",
	justification = "static access protected by synchronized")
public class UTCDateTimeFormat {

	private static DateFormat legacyInstance = createLegacyInstance();
	private static DateFormat instance = createInstance();

	/**
	 * For parsing legacy timestamps.
	 * 
	 * @see #createInstance()
	 */
	public static DateFormat createLegacyInstance() {
		return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS");
	}

	/**
	 * Includes the time zone offset ('Z') in the timestamp.
	 * 
	 * @see #createLegacyInstance()
	 */
	public static DateFormat createInstance() {
		// 'Z' writes the numeric offset, for example +0000, so parse() can restore the instant.
		return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS Z");
	}

	public synchronized static String toUtcTime(Date date) {
		return instance.format(date);
	}

	/**
	 * Parse timestamps that are created by the system (tries both the legacy
	 * format and the current format)
	 */
	public synchronized static Date parse(String dateString) throws ParseException {
		try {
			// The current format is tried first. DateFormat.parse(String) may ignore trailing
			// text, so the legacy pattern would accept a current-format string and drop its
			// offset. If both fail, the legacy ParseException propagates.
			return instance.parse(dateString);
		} catch (ParseException e) {
			return legacyInstance.parse(dateString);
		}
	}

	public synchronized static void reset() {
		// New instances take the default time zone and locale in effect at this moment.
		legacyInstance = createLegacyInstance();
		instance = createInstance();
	}

}
