/*
 * Converts one native scan-result struct into a domain Measurement that pairs an access-point
 * description with a station-side reading. createMeasurement is the only public entry point: it
 * builds the access-point part through AccessPointMeasurementBuilder and the station part with a
 * timestamp offset from the caller's base time. The isNAP flag changes both halves: the
 * access-point part gains HT capability fields, its band is forced to N and its channel becomes
 * the HT control channel, while the station part gains MimoData built from the extended RSSI
 * lists. Every getter reads straight from the one struct given at construction and nothing is
 * cached, so repeated calls read the struct again.
 */
package com.sellenia.client;

import com.domainlanguage.time.Duration;
import com.domainlanguage.time.TimePoint;
import com.sellenia.client.structure.EkaApiScanResultStruct;
import com.sellenia.sitesurvey.model.accesspoint.AccessPointMeasurement;
import com.sellenia.sitesurvey.model.accesspoint.AccessPointMeasurementBuilder;
import com.sellenia.sitesurvey.model.survey.scanning.DefaultMeasurement;
import com.sellenia.sitesurvey.model.survey.scanning.Measurement;
import com.sellenia.sitesurvey.model.survey.scanning.MimoData;
import com.sellenia.sitesurvey.model.survey.scanning.RateBandit;
import com.sellenia.sitesurvey.model.survey.scanning.StationMeasurement;
import com.sellenia.survey.physics.Power;
import com.sellenia.survey.physics.UnknownPower;
import com.sellenia.wifi.Channel;
import com.sellenia.wifi.ChannelSet;
import com.sellenia.wifi.CiscoAccessPointInfo;
import com.sellenia.wifi.MACAddress;
import com.sellenia.wifi.Network;
import com.sellenia.wifi.NoneAccessPointInfo;
import com.sellenia.wifi.Security;
import com.sellenia.wifi.VendorSpecificAccessPointInfo;
import com.sellenia.wifi.WlanBand;

import java.util.Collections;
import java.util.List;

import org.apache.log4j.Logger;

public class ScanResultMapper
{
    private static final Logger LOGGER = Logger.getLogger(ScanResultMapper.class);

    /**
     * Never reassigned. Every getter below reads from it, so the mapper reflects whatever the
     * struct holds at the moment createMeasurement runs.
     */
    private final EkaApiScanResultStruct scanResultStruct;

    public ScanResultMapper(EkaApiScanResultStruct scanResultStruct)
    {
        this.scanResultStruct = scanResultStruct;
    }

    /**
     * baseTime is the point that the struct's timeStamp offset, in milliseconds, is added to. The
     * access-point part is built before the station part.
     */
    public Measurement createMeasurement(TimePoint baseTime)
    {
        return new DefaultMeasurement(createAccessPointMeasurement(), createStationMeasurement(baseTime));
    }

    private StationMeasurement createStationMeasurement(TimePoint baseTime)
    {
        // isNAP selects the variant that also carries MimoData. Otherwise only timestamp, signal,
        // noise and scan channel are recorded.
        if (scanResultStruct.isNAP.booleanValue()) {
            return createMimoStationMeasurement(baseTime);
        }
        return new StationMeasurement(
            getMeasurementTimestamp(baseTime),
            getSignalStrength(),
            getNoisePower(),
            getScanChannel());
    }

    private StationMeasurement createMimoStationMeasurement(TimePoint baseTime)
    {
        // Control-channel and extension-channel RSSI lists are taken from extendedRssiInformation
        // in that order.
        MimoData mimoData = new MimoData(
            scanResultStruct.extendedRssiInformation.getControlChannelRssiList(),
            scanResultStruct.extendedRssiInformation.getExtensionChannelRssiList());
        return new StationMeasurement(
            getMeasurementTimestamp(baseTime),
            getSignalStrength(),
            getNoisePower(),
            getScanChannel(),
            mimoData);
    }

    private AccessPointMeasurement createAccessPointMeasurement()
    {
        // The identifier is only decoded into a string when debug logging is on and its length is
        // above zero, so no string is built otherwise.
        if (LOGGER.isDebugEnabled() && hasVendorSpecificInfo()) {
            LOGGER.debug(parseVendorSpecificInfo());
        }
        // The builder starts with the MAC, the SSID network and the channel from
        // getAccessPointChannel. The band from getWlanBand is always computed, even when the isNAP
        // branch later overwrites it.
        AccessPointMeasurementBuilder builder = new AccessPointMeasurementBuilder(getMacAddress(), getNetwork(), getAccessPointChannel());
        builder.setWlanBand(getWlanBand());
        builder.setSecurity(getSecurity());
        builder.setVendorSpecificInfo(getVendorSpecificInformation());
        // For isNAP results, the band set above is replaced by N and the constructor channel is
        // replaced by the HT control channel. Both of these setters run after the generic values,
        // so the HT values win.
        if (scanResultStruct.isNAP.booleanValue()) {
            builder.setChannelBonding(isChannelBonding());
            builder.setShortGuardInterval(isSgi20());
            builder.setShortGuardIntervalForBondedChannels(isSgi40());
            builder.setGreenFieldMode(isGreenfiend());
            builder.setExtensionChannel(getExtensionChannel());
            builder.setMaxSupportedMcsIndex(getMaxSupportedMCSIndex());
            builder.setWlanBand(WlanBand.N);
            builder.setChannel(getControlChannel());
        }
        return builder.build();
    }

    private Channel getControlChannel()
    {
        return scanResultStruct.HtInfo.getControlChannel();
    }

    private String parseVendorSpecificInfo()
    {
        return "VSI: '" + SelleniaClientInterface.toString(scanResultStruct.vendorSpecificIdentifier, scanResultStruct.vendorSpecificIdentifierLength.intValue()) + "'";
    }

    private boolean hasVendorSpecificInfo()
    {
        return scanResultStruct.vendorSpecificIdentifierLength.intValue() > 0;
    }

    private int getMaxSupportedMCSIndex()
    {
        List<Integer> supportedMcsSet = scanResultStruct.HtCapabilities.getSupportedMcsSet();
        // Collections.max throws NoSuchElementException on an empty collection, so an empty MCS
        // set maps to 0. For example, a set of 0, 7 and 15 gives 15.
        if (supportedMcsSet.isEmpty()) {
            return 0;
        }
        return Collections.max(supportedMcsSet);
    }

    private Channel getExtensionChannel()
    {
        return scanResultStruct.HtInfo.getExtensionChannel();
    }

    private VendorSpecificAccessPointInfo getVendorSpecificInformation()
    {
        // A length of zero gives the shared NoneAccessPointInfo instance. Any other length decodes
        // that many identifier bytes and parses the resulting string.
        if (scanResultStruct.vendorSpecificIdentifierLength.intValue() == 0) {
            return NoneAccessPointInfo.INSTANCE;
        } else {
            String vendorSpecificInformation = SelleniaClientInterface.toString(scanResultStruct.vendorSpecificIdentifier, scanResultStruct.vendorSpecificIdentifierLength.intValue());
            return CiscoAccessPointInfo.create(vendorSpecificInformation);
        }
    }

    private boolean isGreenfiend()
    {
        return scanResultStruct.HtCapabilities.isGreenfield();
    }

    private boolean isSgi20()
    {
        return scanResultStruct.HtCapabilities.isSgi20();
    }

    private boolean isSgi40()
    {
        return scanResultStruct.HtCapabilities.isSgi40();
    }

    private boolean isChannelBonding()
    {
        return scanResultStruct.HtCapabilities.isChannelBondingSupported();
    }

    private Security getSecurity()
    {
        // Only the four listed privacy constants map to concrete Security values, and any other
        // constant falls through to unknown.
        switch (scanResultStruct.Wpa.getSecurity()) {
            case PRIVACY_NONE:
                return Security.none();
            case PRIVACY_WEP:
                return Security.wep();
            case PRIVACY_WPA:
                return Security.wpa();
            case PRIVACY_WPA2:
                return Security.wpa2();
            default:
                return Security.unknown();
        }
    }

    private Channel getAccessPointChannel()
    {
        int channelNumber = scanResultStruct.apChannel.intValue();
        // An apChannel of 0 is treated as missing. The scan channel number replaces it only when
        // that channel is in ChannelSet.A_CHANNELS; otherwise Channel.fromNumber receives 0
        // unchanged.
        if (channelNumber == 0) {
            if (ChannelSet.A_CHANNELS.contains(getScanChannel())) {
                channelNumber = getScanChannelNumber();
            }
        }
        return Channel.fromNumber(channelNumber);
    }

    private Power getSignalStrength()
    {
        // The raw rssi value is taken as dBm without conversion.
        return Power.dBm(scanResultStruct.rssi.doubleValue());
    }

    private Channel getScanChannel()
    {
        return Channel.fromNumber(getScanChannelNumber());
    }

    private int getScanChannelNumber()
    {
        return scanResultStruct.scanChannel.intValue();
    }

    private Network getNetwork()
    {
        return new Network(scanResultStruct.getSsid());
    }

    private MACAddress getMacAddress()
    {
        // When the isMeruAP flag is set, the address comes from the nested realmac field instead
        // of the struct's own macAddress.
        if (scanResultStruct.isMeruAP.booleanValue()) {
            return MACAddress.from(SelleniaClientInterface.macAddressToIntArray(scanResultStruct.Meru.realmac));
        }
        return MACAddress.from(SelleniaClientInterface.macAddressToIntArray(scanResultStruct.macAddress));
    }

    private WlanBand getWlanBand()
    {
        // The band is decided from the channel frequency, the supported and extended rate lists
        // combined into one array, and the access-point channel, which is resolved again here.
        int channelFrequency = scanResultStruct.channelInHz.intValue();
        int[] supportedRates = SelleniaClientInterface.combinedIntArrays(scanResultStruct.supportedRates, scanResultStruct.extSupportedRates);
        return new RateBandit().getWlanBand(channelFrequency, supportedRates, getAccessPointChannel());
    }

    private Power getNoisePower()
    {
        double noise = scanResultStruct.noise.doubleValue();
        // An exact 0 is treated as no noise reading and mapped to the UnknownPower singleton. Any
        // other value, for example -92, becomes Power.dBm(-92).
        if (noise == 0) {
            return UnknownPower.INSTANCE;
        }
        return Power.dBm(noise);
    }

    private TimePoint getMeasurementTimestamp(TimePoint baseTime)
    {
        // Negative offsets are clamped to 0, so the timestamp is never earlier than baseTime. For
        // example, -5 gives baseTime itself, and 250 gives baseTime plus 250 ms.
        int offset = scanResultStruct.timeStamp.intValue();
        if (offset < 0) {
            offset = 0;
        }
        return baseTime.plus(Duration.milliseconds(offset));
    }

}
