/*
 * Converts model-service time ranges and signal strength readings into domain time intervals and
 * measurements, pairing each reading with the access point measurement it belongs to.
 */
package com.sellenia.sitesurvey.modelservicetodomain;

import com.domainlanguage.time.TimeInterval;
import com.domainlanguage.time.TimePoint;
import com.sellenia.modelservice.Scanning;
import com.sellenia.modelservice.SignalStrengthMeasurement;
import com.sellenia.modelservice.Survey;
import com.sellenia.sitesurvey.model.accesspoint.AccessPointMeasurement;
import com.sellenia.sitesurvey.model.survey.scanning.DefaultMeasurement;
import com.sellenia.sitesurvey.model.survey.scanning.Measurement;
import com.sellenia.sitesurvey.model.survey.scanning.StationMeasurement;
import com.sellenia.survey.physics.Power;
import com.sellenia.survey.physics.UnknownPower;
import com.sellenia.wifi.Channel;

public class SurveyFactory {

    /**
     * Both ends are included in the closed interval; the Scanning overload below does the same
     * with start and end times.
     */
    public TimeInterval createTimeInterval(Survey from) {
        return TimeInterval.closed(TimePoint.from(from.getBegin()), TimePoint.from(from.getEnd()));
    }

    public TimeInterval createTimeInterval(Scanning scanning) {
        return TimeInterval.closed(TimePoint.from(scanning.getStartTime()), TimePoint.from(scanning.getEndTime()));
    }

    public Measurement createMeasurement(SignalStrengthMeasurement measurement, AccessPointMeasurement accessPointMeasurement) {
        return new DefaultMeasurement(accessPointMeasurement, createStationMeasuremernt(measurement));
    }

    /**
     * The reading is taken as dBm, the second power is left unknown, and the channel comes from
     * the scan channel number.
     */
    private StationMeasurement createStationMeasuremernt(SignalStrengthMeasurement measurement) {
        return new StationMeasurement(TimePoint.from(measurement.getTimestamp()), Power.dBm(measurement.getSignalStrength()), UnknownPower.INSTANCE, Channel.fromNumber(measurement.getScanChannel()));
    }

}
