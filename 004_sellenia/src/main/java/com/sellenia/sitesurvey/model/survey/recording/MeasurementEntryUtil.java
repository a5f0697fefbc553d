/*
 * Converts scanning Measurement objects to MeasurementEntry records and back. There are two time
 * schemes. The overloads without a base time store the station's absolute epoch milliseconds, and
 * the matching measurementFrom restores them with TimePoint.from. The base-time overloads store a
 * millisecond offset from baseTime and add it back on reading. Access points are stored as a long
 * id and resolved through an IdManager on both sides. A reader must use the overload that matches
 * how the entry was written, or every timestamp is misplaced.
 */
package com.sellenia.sitesurvey.model.survey.recording;

import com.domainlanguage.time.Duration;
import com.domainlanguage.time.TimePoint;
import com.sellenia.sitesurvey.model.accesspoint.AccessPointMeasurement;
import com.sellenia.sitesurvey.model.survey.scanning.DefaultMeasurement;
import com.sellenia.sitesurvey.model.survey.scanning.Measurement;
import com.sellenia.sitesurvey.model.survey.scanning.MimoData;
import com.sellenia.sitesurvey.model.survey.scanning.StationMeasurement;
import com.sellenia.sitesurvey.project.idmanager.IdManager;
import com.sellenia.sitesurvey.time.TimeUtil;
import com.sellenia.survey.physics.Power;
import com.sellenia.survey.physics.UnknownPower;
import com.sellenia.wifi.Channel;

public class MeasurementEntryUtil {

    public static MeasurementEntry createMeasurementEntry(final int scanningIndex,
                                                          final Measurement measurement,
                                                          final IdManager<AccessPointMeasurement> idManager) {
        // The id comes from the IdManager so that measurementFrom can later map it back with
        // getObject.
        long accessPointMeasurementId = idManager.getId(measurement.getAccessPointMeasurement());
        return createMeasurementEntry(scanningIndex, measurement, accessPointMeasurementId);
    }

    public static MeasurementEntry createMeasurementEntry(final int scanningIndex,
                                                          final Measurement measurement,
                                                          final long accessPointMeasurementId) {
        final long time = measurement.getStationMeasurement().getTimestamp().asJavaUtilDate().getTime();
        return createMeasurementEntry(scanningIndex, measurement, accessPointMeasurementId, time);
    }

    private static MeasurementEntry createMeasurementEntry(final int scanningIndex,
                                                           final Measurement measurement,
                                                           final long accessPointMeasurementId,
                                                           final long time) {
        // The int cast truncates signal and noise to whole dBm, so -67.8 dBm is stored as -67; the
        // channel is stored by its number.
        return new MeasurementEntry(time, scanningIndex, accessPointMeasurementId,
                (int)measurement.getStationMeasurement().getSignalStrength().dBmValue(),
                (int)measurement.getStationMeasurement().getNoise().dBmValue(),
                measurement.getStationMeasurement().getChannel().getNumber());
    }

    public static MeasurementEntry createMeasurementEntry(final int scanningIndex,
                                                          final Measurement measurement,
                                                          final int accessPointMeasurementIndex,
                                                          final TimePoint baseTime) {

        // The stored time is the span from baseTime to the measurement's timestamp in
        // milliseconds, so a measurement 2.5 seconds after baseTime stores 2500. The int index is
        // widened to fill the long id field.
        final long offset = TimeUtil.millisecondsFrom(baseTime.until(measurement.getTimestamp()).length());
        return createMeasurementEntry(scanningIndex, measurement, accessPointMeasurementIndex, offset);
    }


    /**
     * Counterpart of the absolute-time createMeasurementEntry: the id is resolved with getObject,
     * and the time is read as epoch milliseconds.
     */
    public static Measurement measurementFrom(final MeasurementEntry entry,
                                              final IdManager<AccessPointMeasurement> accessPointMeasurementIdManager) {

        return new DefaultMeasurement(
                accessPointMeasurementIdManager.getObject(entry.getAccessPointMeasurementId()),
                getStationMeasurement(entry));
    }

    private static StationMeasurement getStationMeasurement(final MeasurementEntry entry) {
        // If the Power built from the stored noise reports a value of 0.0, the station gets
        // UnknownPower.INSTANCE instead of that power.
        Power noisePower=Power.dBm(entry.getNoise());
        if (noisePower.getValue()==0.0) {
            noisePower = UnknownPower.INSTANCE;
        }
        return new StationMeasurement(
                TimePoint.from(entry.getTime()),
                Power.dBm(entry.getSignalStrength()),
                noisePower,
                Channel.fromNumber(entry.getChannel()));
    }

    /**
     * Counterpart of the base-time createMeasurementEntry: the time is rebuilt as baseTime plus
     * the stored milliseconds. baseTime must equal the one used when writing; a stored 2500 then
     * lands 2.5 seconds after it.
     */
    public static Measurement measurementFrom(final MeasurementEntry entry,
                                              final IdManager<AccessPointMeasurement> idManager,
                                              final TimePoint baseTime,
                                              final MimoData mimoData) {
        return new DefaultMeasurement(
                idManager.getObject(entry.getAccessPointMeasurementId()),
                getStationMeasurement(entry, baseTime, mimoData));

    }

    /**
     * Differs from the absolute-time variant only in the time rule and in attaching the given MIMO
     * data.
     */
    private static StationMeasurement getStationMeasurement(final MeasurementEntry entry, final TimePoint baseTime, final MimoData mimoData) {
        Power noisePower=Power.dBm(entry.getNoise());
        if (noisePower.getValue()==0.0) {
            noisePower = UnknownPower.INSTANCE;
        }
        return new StationMeasurement(
                baseTime.plus(Duration.milliseconds(entry.getTime())),
                Power.dBm(entry.getSignalStrength()),
                noisePower,
                Channel.fromNumber(entry.getChannel()),
                mimoData);
    }
}
