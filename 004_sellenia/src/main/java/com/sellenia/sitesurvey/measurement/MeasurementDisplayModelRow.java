/*
 * Wraps one scanning measurement as a table row: it exposes the access point and station readings,
 * a paint, and a channel description built from the main channel plus any extension channel. It
 * can also give a signal strength normalized by an optional per-card conversion function. Rows are
 * compared by their wrapped measurement alone.
 */
package com.sellenia.sitesurvey.measurement;

import com.domainlanguage.time.TimePoint;
import com.sellenia.rssinormalization.conversion.ConversionFunction;
import com.sellenia.sitesurvey.model.accesspoint.AccessPointMeasurement;
import com.sellenia.sitesurvey.model.accesspoint.NRadioInformation;
import com.sellenia.sitesurvey.model.survey.scanning.Measurement;
import com.sellenia.survey.physics.Frequency;
import com.sellenia.survey.physics.Power;
import com.sellenia.survey.physics.UnknownPower;
import com.sellenia.wifi.Channel;
import com.sellenia.wifi.CombinedChannel;
import com.sellenia.wifi.MACAddress;
import com.sellenia.wifi.Network;
import com.sellenia.wifi.Security;

import java.awt.Color;
import java.awt.Paint;

public class MeasurementDisplayModelRow {

    private final Measurement measurement;
    private final ConversionFunction conversionFunction;
    private final Paint paint;
    private final CombinedChannel combinedChannel;

    /**
     * Without a conversion function the normalized signal strength is always unknown, and the
     * paint defaults to white.
     */
    public MeasurementDisplayModelRow(Measurement measurement) {
        this(measurement, null);
    }

    public MeasurementDisplayModelRow(Measurement measurement, ConversionFunction conversionFunction) {
        this(measurement, conversionFunction, Color.WHITE);
    }

    /**
     * The combined channel is worked out once here, so a later change to the measurement's radio
     * information does not show up in this row.
     */
    public MeasurementDisplayModelRow(Measurement measurement, ConversionFunction conversionFunction, Paint paint) {
        this.measurement = measurement;
        this.conversionFunction = conversionFunction;
        this.paint = paint;
        AccessPointMeasurement apm = measurement.getAccessPointMeasurement();
        // When extension channel information is present, the combined channel covers both the
        // primary and the extension channel; otherwise it holds the primary channel alone.
        if (apm.containsNRadioInformation()) {
            NRadioInformation nInfo = apm.getNRadioInformation();
            combinedChannel = new CombinedChannel(apm.getChannel(), nInfo.getExtensionChannel());
        } else {
            combinedChannel = new CombinedChannel(apm.getChannel());
        }
    }

    public Measurement getMeasurement() {
        return measurement;
    }

    public MACAddress getMac() {
        return measurement.getAccessPointMeasurement().getMac();
    }

    public TimePoint getTimestamp() {
        return measurement.getTimestamp();
    }

    public Frequency getFrequency() {
        return getChannel().getFrequency();
    }

    public Channel getChannel() {
        return measurement.getAccessPointMeasurement().getChannel();
    }

    public Network getNetwork() {
        return measurement.getAccessPointMeasurement().getNetwork();
    }

    public Power getNoise() {
        return measurement.getStationMeasurement().getNoise();
    }

    public Power getSignalStrength() {
        return measurement.getStationMeasurement().getSignalStrength();
    }

    /**
     * Returns unknown power in three cases: there is no conversion function, the raw strength is
     * unknown, or the function gives null for the reading.
     */
    public Power getNormalizedSignalStrength() {
        if (conversionFunction == null || !getSignalStrength().isKnown()) {
            return UnknownPower.INSTANCE;
        }
        // The dBm reading is cast to int before it is converted, so any fractional part is dropped
        // toward zero: for example, -67.8 becomes -67.
        Double converted = conversionFunction.convert((int)getSignalStrength().dBmValue());
        if (converted == null) {
            return UnknownPower.INSTANCE;
        }
        return Power.dBm(converted);
    }

    public Paint getPaint() {
        return paint;
    }

    public Security getSecurity() {
        return measurement.getAccessPointMeasurement().getSecurity();
    }

    public CombinedChannel getCombinedChannel() {
        return combinedChannel;
    }

    /**
     * A constant hash stays consistent with equals, which looks only at the wrapped measurement,
     * but every row then falls into the same hash bucket.
     */
    @Override
    public int hashCode() {
        return 0;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        // An exact class match is required, so an instance of a subclass never equals a plain row.
        if (!obj.getClass().equals(getClass())) {
            return false;
        }
        MeasurementDisplayModelRow that = (MeasurementDisplayModelRow) obj;
        return that.measurement.equals(measurement);
    }

}
