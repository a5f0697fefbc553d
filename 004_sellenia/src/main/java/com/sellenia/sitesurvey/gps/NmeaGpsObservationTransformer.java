/*
 * Turns one NMEA text line into a GpsObservation, or null when the line is not usable. transform
 * trims the line, rejects it if NmeaCheckSum fails, then tries the $GPRMC pattern and then the
 * $GPLL pattern. A match goes through handle, which reads the FAA mode, reports simulated or real
 * sentences to the SimulatedGpsDetector, and drops simulated or invalid fixes. Otherwise it builds
 * latitude and longitude from capture groups 1 to 4. The observation is stamped with the injected
 * TimeSource's current time, not with the sentence's own time field.
 */
package com.sellenia.sitesurvey.gps;

import com.domainlanguage.time.TimeSource;
import com.sellenia.commons.functors.Transformer;
import com.sellenia.gps.GpsCoordinate;
import com.sellenia.gps.Latitude;
import com.sellenia.gps.Longitude;
import com.sellenia.survey.model.angle.SexagesimalAngle;

import java.text.ParseException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

public class NmeaGpsObservationTransformer implements Transformer<String, GpsObservation> {

    private static final Logger LOGGER = Logger.getLogger(NmeaGpsObservationTransformer.class);

    /**
     * An FAA mode of S is reported to the detector as simulated, and the fix is discarded.
     */
    private static final String SIMULATION_MODE_INDICATOR = "S";
    /**
     * An FAA mode of N marks the fix as unreliable, so it is discarded, but it still counts as a
     * real sentence.
     */
    private static final String INVALID_MODE_INDICATOR = "N";

    private static final String ANYTHING_IN_FIELD_PATTERN = "[^,]*";
    private static final String TIMESTAMP_PATTERN = "[^,]*";
    /**
     * The status field must be exactly A, so a sentence with any other status fails to match and
     * is ignored.
     */
    private static final String VALID_STATUS_LINE_PATTERN = "A";
    private static final String COORDINATE_PATTERN = "\\d{1,6}.\\d{1,6}";
    private static final String HEMISPHERE_PATTERN = "[nsewNSEW]";
    private static final String SPEED_OVER_GROUND_PATTERN = "[^,]*";
    private static final String TRACK_MADE_GOOD_PATTERN = "[^,]*";
    private static final String DATE_PATTERN = "[^,]*";
    private static final String MAGENETIC_VARIATION_PATTERN = "[^,]*";
    private static final String MAGENETIC_VARIATION_DIRECTION_PATTERN = "[^,]*";
    private static final String FAA_MODE_INDICATOR_PATTERN = "[ADEMSN]";
    /**
     * The checksum suffix is optional in the pattern, because checksum validity is judged
     * separately by NmeaCheckSum before matching.
     */
    private static final String CHECKSUM_PATTERN = "(?:\\*[0-9a-fA-F]{1,2})?";
    private static final String EOL_PATTERN = "\\r?\\n?";

    /**
     * Groups 1 to 4 are latitude, N/S, longitude and E/W, and group 5 is the optional FAA mode;
     * for "$GPRMC,,A,4807.038,N,01131.000,E,,,,,A" they are "4807.038", "N", "01131.000", "E" and
     * "A".
     */
    private static final Pattern RMC_PATTERN = Pattern.compile("^" +
            "\\$GPRMC," +                   // identifier
            TIMESTAMP_PATTERN + "," +       // time
            VALID_STATUS_LINE_PATTERN + "," +
            "(" + COORDINATE_PATTERN + ")," +                   // latitude 1
            "(" + HEMISPHERE_PATTERN + ")," +                   // N/S 2
            "(" + COORDINATE_PATTERN + ")," +                   // longitude 3
            "(" + HEMISPHERE_PATTERN + ")," +                   // E/W 4
            SPEED_OVER_GROUND_PATTERN + "," +       // SOG
            TRACK_MADE_GOOD_PATTERN + "," +         // TMG
            DATE_PATTERN + "," +                    // date
            MAGENETIC_VARIATION_PATTERN + "," +     // magenetic variation
            MAGENETIC_VARIATION_DIRECTION_PATTERN + ",?" +
            "(" + FAA_MODE_INDICATOR_PATTERN + ")*,?" +   // FAA mode ind.: A autonomous, D differential, E Estimated, M Manual input mode, S Simulator mode, N Data not valid
            CHECKSUM_PATTERN +
            EOL_PATTERN + "$");

    /**
     * GLL uses the same group numbering as RMC, so handle and createGpsObservation serve both
     * patterns.
     */
    private static final Pattern GLL_PATTERN = Pattern.compile("^" +
            "\\$GPGLL," +                   // identifier
            "(" + COORDINATE_PATTERN + ")," +       // latitude
            "(" + HEMISPHERE_PATTERN + ")," +       // N/S
            "(" + COORDINATE_PATTERN + ")," +       // longitude
            "(" + HEMISPHERE_PATTERN + ")," +       // E/W
            TIMESTAMP_PATTERN + "," +       // time
            VALID_STATUS_LINE_PATTERN + ",?" +
            "(" + FAA_MODE_INDICATOR_PATTERN + ")*,?" +      // FAA mode ind.: A autonomous, D differential, E Estimated, M Manual input mode, S Simulator mode, N Data not valid
            CHECKSUM_PATTERN +
            EOL_PATTERN + "$");

    private final TimeSource timeSource;
    private final SimulatedGpsDetector simulatedGpsDetector;

    public NmeaGpsObservationTransformer(TimeSource timeSource, SimulatedGpsDetector simulatedGpsDetector) {
        this.timeSource = timeSource;
        this.simulatedGpsDetector = simulatedGpsDetector;
    }

    @Override
    public GpsObservation transform(String inputLine) {
        // Trimming comes first so that the checksum check and the anchored patterns see the line
        // without surrounding whitespace or line breaks.
        final String line = trimWhiteSpace(inputLine);
        try {
            // A bad checksum returns null before any pattern is tried.
            if (!NmeaCheckSum.isOk(line)) {
                LOGGER.debug("Invalid checksum in sentence: " + line);
                return null;
            }

            Matcher m = RMC_PATTERN.matcher(line);
            if (m.matches()) {
                return handle(m);
            }
            m = GLL_PATTERN.matcher(line);
            if (m.matches()) {
                return handle(m);
            }
        } catch (ParseException ignoredAndFallenThrough) {
        }
        LOGGER.debug("ignoring NMEA sentence: " + line);
        return null;
    }

    private String trimWhiteSpace(String line) {
        String trimmed = line.trim();
        // Also removes line breaks embedded inside the line, which trim alone would leave.
        trimmed = trimmed.replaceAll("\r*\n", "");
        return trimmed;
    }

    private GpsObservation handle(Matcher m) throws ParseException {
        // The mode check runs before any coordinate is parsed, so a skipped sentence never reaches
        // the angle parser.
        if (shouldSkipObservationDueToMode(m)) {
            return null;
        }
        return createGpsObservation(m);
    }

    private GpsObservation createGpsObservation(Matcher m) throws ParseException {
        String latitudeStr = m.group(1);
        String latitudeHemisphere = m.group(2);
        String longitudeStr = m.group(3);
        String longitudeHemisphere = m.group(4);

        // The hemisphere group matched a single letter, so charAt(0) is that letter, and it
        // selects the quadrant.
        Latitude latitude = new Latitude(parseSexsagecimal(latitudeStr),
                GpsCoordinate.Quadrant.quadrantForShorthand(latitudeHemisphere.charAt(0)));
        Longitude longitude = new Longitude(parseSexsagecimal(longitudeStr),
                GpsCoordinate.Quadrant.quadrantForShorthand(longitudeHemisphere.charAt(0)));

        return new GpsObservation(latitude, longitude, timeSource.now());
    }

    private boolean shouldSkipObservationDueToMode(Matcher m) {
        // Both patterns have five groups, so this check holds for RMC and GLL alike.
        if (m.groupCount() > 4) {
            String faaModeString = m.group(5);
            // Group 5 is null when no mode letter was present; such a sentence is kept and is not
            // reported to the detector.
            if (faaModeString == null) {
                return false;
            }

            // Every sentence that carries a mode letter is reported to the detector once, before
            // the keep-or-skip decision, including the N sentences that are then skipped.
            if (isSimulatedMode(faaModeString)) {
                recordSimulatedModeObservation();
            } else {
                recordNonSimulatedModeObservation();
            }

            if (isUnrealiableObservationMode(faaModeString)) {
                return true;
            }
        }
        return false;
    }

    private boolean isUnrealiableObservationMode(String faaModeString) {
        return isSimulatedMode(faaModeString) || isInvalidMode(faaModeString);
    }

    private boolean isInvalidMode(String faaModeString) {
        return faaModeString.equalsIgnoreCase(INVALID_MODE_INDICATOR);
    }

    private boolean isSimulatedMode(String faaModeString) {
        return faaModeString.equalsIgnoreCase(SIMULATION_MODE_INDICATOR);
    }

    private void recordSimulatedModeObservation() {
        simulatedGpsDetector.gotSimulatedNmeaSentence();
    }

    private void recordNonSimulatedModeObservation() {
        simulatedGpsDetector.gotRealNmeaSentence();
    }

    /**
     * The NMEA degree-and-minute text is handed to SexagesimalAngle, whose ParseException
     * propagates up to transform.
     */
    private SexagesimalAngle parseSexsagecimal(String coordStr) throws ParseException {
        return SexagesimalAngle.parseNmeaStyle(coordStr);
    }

}
