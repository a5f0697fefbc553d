package com.sellenia.sitesurvey.gps;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NmeaCheckSum {

    private static final String START_PATTERN = "^\\$";
    private static final String SEPARATOR_PATTERN = "\\*";
    private static final String END_PATTERN = "$";

    private static final Pattern NMEA_WITH_CHEKSUM_PATTERN = Pattern.compile(START_PATTERN + "(.*)" + SEPARATOR_PATTERN
            + "(..)" + END_PATTERN);

    /**
     * Only strings shaped "$...*XX" are verified; anything else is accepted. XX must be
     * hexadecimal, or the string is reported as not ok. For example, "$AB*03" passes because
     * 'A' XOR 'B' is 0x03.
     */
    public static boolean isOk( String nmeaInputString ) {
        Matcher matcher = NMEA_WITH_CHEKSUM_PATTERN.matcher(nmeaInputString);
        if (!matcher.matches()) {
            // no checksum, so just return 'ok':
            return true;
        }
        int expectedChecksum;
        try {
            expectedChecksum = Integer.parseInt(matcher.group(2),16);
        } catch (NumberFormatException e) {
            return false;
        }
        return expectedChecksum == calculateCheckSum(matcher.group(1));
    }

    /**
     * XOR of every character, so an empty string gives 0.
     */
    public static int calculateCheckSum( String stringToCheck ) {
        int checksum = 0;
        for (int i = 0; i < stringToCheck.length(); i++) {
            checksum ^= stringToCheck.charAt(i);
        }
        return checksum;
    }
}
