/*
 * Models a planned, non-measured access point whose radio, antenna and 802.11n settings are all
 * held in undoable properties that start from the public defaults. Rather than storing
 * measurements, it builds a single synthetic AccessPointMeasurement from its current settings each
 * time one is requested. The BSSID of that measurement is the owner's name parsed as a MAC when
 * possible, and otherwise a SimulatedMACAddress bound to this instance; isSourceOf recognises only
 * the latter. Changing the band-channel through setBandChannel also recomputes an existing
 * extension channel.
 */
package com.sellenia.sitesurvey.model.accesspoint;

import com.sellenia.sitesurvey.model.antenna.AntennaType;
import com.sellenia.survey.model.entity.undo.support.UndoableValueProperty;
import com.sellenia.survey.physics.Length;
import com.sellenia.survey.physics.Power;
import com.sellenia.wifi.BandChannel;
import com.sellenia.wifi.Channel;
import com.sellenia.wifi.InvalidChannel;
import com.sellenia.wifi.MACAddress;
import com.sellenia.wifi.McsRateTable;
import com.sellenia.wifi.Network;
import com.sellenia.wifi.UnknownChannel;
import com.sellenia.wifi.WlanBand;

import java.util.Collections;
import java.util.List;
import java.util.Set;

public class DefaultSimulatedAccessPoint extends AbstractAccessPoint implements SimulatedAccessPoint {

    /**
     * Passed through McsRateTable.maxSupportedMcsIndexFrom when a band-N measurement is
     * synthesised.
     */
    public static final int DEFAULT_SPATIAL_STREAM_COUNT = 2;

    public static final double DEFAULT_ANTENNA_DIRECTION = 0.0;
    public static final double DEFAULT_ANTENNA_TILT = 0.0;
    public static final AntennaType DEFAULT_ANTENNA = AntennaType.omnidirectional();
    public static final Power DEFAULT_TRANSMIT_POWER = Power.milliWatts(25.0);
    public static final Length DEFAULT_ANTENNA_HEIGHT = Length.metres(2.4);

    /**
     * Every property is bound to the same eventContext(), so each setter below becomes an undoable
     * change.
     */
    private final UndoableValueProperty<Power> transmitPower = new UndoableValueProperty<>(eventContext(), DEFAULT_TRANSMIT_POWER);
    private final UndoableValueProperty<BandChannel> bandChannel = new UndoableValueProperty<>(eventContext(), BandChannel.UNKNOWN);
    private final UndoableValueProperty<AntennaType> antenna = new UndoableValueProperty<>(eventContext(), DEFAULT_ANTENNA);
    private final UndoableValueProperty<Double> antennaDirection = new UndoableValueProperty<>(eventContext(), DEFAULT_ANTENNA_DIRECTION);
    private final UndoableValueProperty<Double> antennaTilt = new UndoableValueProperty<>(eventContext(), DEFAULT_ANTENNA_TILT);
    private final UndoableValueProperty<Length> antennaHeight = new UndoableValueProperty<>(eventContext(), DEFAULT_ANTENNA_HEIGHT);

    /**
     * UnknownChannel means channel bonding is off. createAccessPointMeasurement reports bonding
     * only when this differs from UnknownChannel.INSTANCE.
     */
    private final UndoableValueProperty<Channel> extensionChannel = new UndoableValueProperty<>(eventContext(), UnknownChannel.INSTANCE, "extension_channel");
    private final UndoableValueProperty<Integer> spatialStreamCount = new UndoableValueProperty<>(eventContext(), DEFAULT_SPATIAL_STREAM_COUNT, "spatial_stream_count");
    private final UndoableValueProperty<Boolean> greenField = new UndoableValueProperty<>(eventContext(), false, "greenfield");
    private final UndoableValueProperty<Boolean> shortGuardInterval = new UndoableValueProperty<>(eventContext(), true, "short_guard_interval");

    public Power getTransmitPower() {
        return transmitPower.getValue();
    }

    public void setTransmitPower(Power transmitPower) {
        this.transmitPower.setValue(transmitPower);
    }

    public Channel getChannel() {
        return bandChannel.getValue().getChannel();
    }

    public BandChannel getBandChannel() {
        return bandChannel.getValue();
    }

    @Override
    public BandChannel getOriginalBandChannel() {
        return getBandChannel();
    }

    /**
     * Keeps the current band and replaces only the channel. setWlanBand does the reverse.
     */
    public void setChannel(Channel channel) {
        bandChannel.setValue(new BandChannel(getWlanBand(), channel));
    }

    public AntennaType getAntennaType() {
        return antenna.getValue();
    }

    public void setAntenna(AntennaType antenna) {
        this.antenna.setValue(antenna);
    }

    public void setAntennaDirection(double angle) {
        // Both ends are inclusive, so 0 and 360 are accepted and 360.5 throws. Tilt has no such
        // check.
        if (angle < 0 || angle > 360) {
            throw new IllegalArgumentException("Antenna direction should be [0, 360]");
        }
        antennaDirection.setValue(angle);
    }

    public double getAntennaDirection() {
        return antennaDirection.getValue().doubleValue();
    }

    public WlanBand getWlanBand() {
        return bandChannel.getValue().getBand();
    }

    public void setWlanBand(WlanBand band) {
        bandChannel.setValue(new BandChannel(band, getChannel()));
    }

    public void setExtensionChannel(Channel channel) {
        extensionChannel.setValue(channel);
    }

    public Channel getExtensionChannel() {
        return extensionChannel.getValue();
    }

    public int getSpatialStreamCount() {
        return spatialStreamCount.getValue().intValue();
    }

    public void setSpatialStreamCount(int count) {
        spatialStreamCount.setValue(count);
    }

    public boolean isGreenField() {
        return greenField.getValue().booleanValue();
    }

    public void setGreenField(boolean enabled) {
        greenField.setValue(enabled);
    }

    public boolean isShortGuardInterval() {
        return shortGuardInterval.getValue().booleanValue();
    }

    public void setShortGuardInterval(boolean enabled) {
        shortGuardInterval.setValue(enabled);
    }

    @Override
    public SimulatedAccessPoint copy() {
        DefaultSimulatedAccessPoint accessPoint = new DefaultSimulatedAccessPoint();
        // Order matters: setChannel pairs the channel with the copy's still-default band, and then
        // setWlanBand replaces the band while keeping that channel. The extension channel is
        // copied directly, so setBandChannel's recomputation does not run. The owner object is
        // shared rather than copied.
        accessPoint.setChannel(getChannel());
        accessPoint.setTransmitPower(getTransmitPower());
        accessPoint.setWlanBand(getWlanBand());
        accessPoint.setAntenna(getAntennaType());
        accessPoint.setAntennaHeight(getAntennaHeight());
        accessPoint.setAntennaTilt(getAntennaTilt());
        accessPoint.setAntennaDirection(getAntennaDirection());
        accessPoint.setExtensionChannel(getExtensionChannel());
        accessPoint.setSpatialStreamCount(getSpatialStreamCount());
        accessPoint.setGreenField(isGreenField());
        accessPoint.setShortGuardInterval(isShortGuardInterval());
        accessPoint.setOwner(getOwner());
        return accessPoint;
    }

    public AccessPointMeasurement createAccessPointMeasurement() {
        // The synthesised measurement always uses a network built from an empty name, and a new
        // BSSID is produced on every call.
        AccessPointMeasurementBuilder builder = new AccessPointMeasurementBuilder(
                createBssId(), new Network(""), getChannel());
        builder.setWlanBand(getWlanBand());
        // The 802.11n fields are set only on band N; other bands keep the builder's defaults. The
        // short guard interval flag feeds both the normal and the bonded-channel setting.
        if (WlanBand.N.equals(getWlanBand())) {
            builder.setChannelBonding(!UnknownChannel.INSTANCE.equals(getExtensionChannel()));
            builder.setMaxSupportedMcsIndex(McsRateTable.maxSupportedMcsIndexFrom(getSpatialStreamCount()));
            builder.setShortGuardInterval(isShortGuardInterval());
            builder.setShortGuardIntervalForBondedChannels(isShortGuardInterval());
            builder.setGreenFieldMode(isGreenField());
            builder.setExtensionChannel(getExtensionChannel());
        }
        return builder.build();
    }

    /**
     * When the owner's name parses as a MAC, that address is used. A parse failure throws
     * IllegalArgumentException, which is swallowed so that the code falls back to a simulated
     * address tied to this instance.
     */
    private MACAddress createBssId() {
        try {
            if (getOwner() != null) {
                return MACAddress.parse(getOwner().getName());
            }
        } catch (IllegalArgumentException e) {
            // ignore
        }
        return new SimulatedMACAddress(this);
    }

    @Override
    public boolean isSourceOf(AccessPointMeasurement apm) {
        // A measurement whose MAC came from the owner's name is not a SimulatedMACAddress, so it
        // is not recognised as coming from this access point.
        MACAddress mac = apm.getMac();
        if (mac instanceof SimulatedMACAddress) {
            SimulatedMACAddress simulatedMac = (SimulatedMACAddress) mac;
            return simulatedMac.isFromAccessPoint(this);
        }
        return false;
    }

    @Override
    public List<AccessPointMeasurement> listAccessPointMeasurements() {
        // A fresh single-element list on each call, holding a newly built measurement.
        return Collections.singletonList(createAccessPointMeasurement());
    }

    @Override
    public List<MACAddress> listBssIdValues() {
        return Collections.singletonList(createBssId());
    }

    @Override
    public double getAntennaTilt() {
        return antennaTilt.getValue();
    }

    @Override
    public void setAntennaTilt(double angle) {
        antennaTilt.setValue(angle);
    }

    @Override
    public void appendChannels(Set<Channel> resultsSet) {
        resultsSet.add(getChannel());
    }

    public void setAntennaHeight(Length height) {
        antennaHeight.setValue(height);
    }

    public Length getAntennaHeight() {
        return antennaHeight.getValue();
    }

    @Override
    public boolean isSimulated() {
        return true;
    }

    /**
     * An extension channel is recomputed only on band N when one is already set, so an unknown
     * extension channel stays unknown. The channel above is preferred; when extendAbove gives
     * InvalidChannel, the channel below is used instead. On other bands the stored extension
     * channel is left unchanged.
     */
    @Override
    public void setBandChannel(BandChannel bandChannel) {
        this.bandChannel.setValue(bandChannel);

        Channel currentExtensionChannel = getExtensionChannel();
        if (WlanBand.N.equals(bandChannel.getBand()) && !UnknownChannel.INSTANCE.equals(currentExtensionChannel)) {
            if (InvalidChannel.INSTANCE.equals(bandChannel.getChannel().extendAbove())) {
                extensionChannel.setValue(bandChannel.getChannel().extendBelow());
            } else {
                extensionChannel.setValue(bandChannel.getChannel().extendAbove());
            }
        }
    }

    @Override
    public BandChannel getBestBandChannel() {
        BandChannel bc = getBandChannel();
        WlanBand band = bc.getBand();
        Channel channel = bc.getChannel();
        Channel extensionChannel = getExtensionChannel();
        // The extension channel is included only on band N and only when it is known; in every
        // other case the band and channel come back without one.
        if (WlanBand.N.equals(band) && extensionChannel.isKnown()) {
            return new BandChannel(band, channel, extensionChannel);
        }
        return new BandChannel(band, channel);
    }
}
