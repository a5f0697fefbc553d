package com.sellenia.walldetection;

import com.sellenia.geometry2d.Point2D;
import com.sellenia.modelservice.Building;
import com.sellenia.modelservice.Floor;
import com.sellenia.planning.api.model.AccessPointID;
import com.sellenia.routing.QuantityIdentifier;
import com.sellenia.routing.RadioChannelOverlapModel;
import com.sellenia.visualization.DataRate;
import com.sellenia.wifi.FrequencyBand;
import com.sellenia.wifi.WlanBand;
import com.sellenia.wifi.channel.ChannelBandwidth;
import com.sellenia.wifi.channel.NextGenerationRadioBandChannel;
import com.sellenia.wifi.channel.NextGenerationRadioChannel;
import com.sellenia.wifi.phy.IEEE80211ModulationAndCodingScheme;

import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The channel rules the channel plan rests on: spectrum mask overlap between channels, centre
 * frequencies and the rate-to-MCS mapping of the capacity sampler.
 */
class ChannelInterferenceRulesTest {

    private static SpectrumMaskInterferenceCalculator calculator;

    @BeforeAll
    static void loadBands() {
        RadioChannelOverlapModel model = new RadioChannelOverlapModel();
        model.loadBands();
        calculator = new SpectrumMaskInterferenceCalculator();
        calculator.setChannelInfoProvider(model);
    }

    private static NextGenerationRadioBandChannel g(int channel) {
        return new NextGenerationRadioBandChannel(WlanBand.G, NextGenerationRadioChannel.fromNumber(channel));
    }

    private static double interference(NextGenerationRadioBandChannel a, NextGenerationRadioBandChannel b) {
        return calculator.interferenceBetween(FrequencyBand.TWO, a, FrequencyBand.TWO, b);
    }

    @Test
    void overlapFallsWithChannelDistance() {
        assertEquals(1.0, interference(g(6), g(6)), 1e-9);
        double adjacent = interference(g(1), g(2));
        double fiveApart = interference(g(1), g(6));
        assertTrue(adjacent > fiveApart && fiveApart >= 0, adjacent + " > " + fiveApart);
        assertTrue(adjacent < 1.0);
        assertEquals(0.0, interference(g(1), g(11)), 1e-9);
    }

    @Test
    void wideChannelCountsItsNearestSubChannel() {
        // 40 MHz with primary 1 and centre 3 covers 20 MHz channels 1 and 5.
        NextGenerationRadioBandChannel wide = new NextGenerationRadioBandChannel(WlanBand.N,
                new NextGenerationRadioChannel(1, 3, FrequencyBand.TWO, ChannelBandwidth.BW_40));
        NextGenerationRadioBandChannel n6 = new NextGenerationRadioBandChannel(WlanBand.N, NextGenerationRadioChannel.fromNumber(6));
        NextGenerationRadioBandChannel n5 = new NextGenerationRadioBandChannel(WlanBand.N, NextGenerationRadioChannel.fromNumber(5));
        NextGenerationRadioBandChannel n1 = new NextGenerationRadioBandChannel(WlanBand.N, NextGenerationRadioChannel.fromNumber(1));
        assertEquals(interference(n5, n6), interference(wide, n6), 1e-9);
        assertTrue(interference(wide, n6) > interference(n1, n6));
    }

    @Test
    void centreFrequencyOfBandChannel() {
        assertEquals(2437.0, SignalStrengthCalculator.centerFrequency(g(6)), 1e-9);
        assertEquals(5180.0, SignalStrengthCalculator.centerFrequency(
                new NextGenerationRadioBandChannel(WlanBand.A, NextGenerationRadioChannel.fromNumber(36))), 1e-9);
        assertTrue(Double.isNaN(SignalStrengthCalculator.centerFrequency(NextGenerationRadioBandChannel.UNKNOWN)));
    }

    @Test
    void dataRateMapsToTheBandsModulation() {
        assertEquals(IEEE80211ModulationAndCodingScheme.HT_MCS7, DataRateSampler.mcsOf(new DataRate(65f, -64, 25), WlanBand.N));
        assertEquals(IEEE80211ModulationAndCodingScheme.ERP_OFDM_54, DataRateSampler.mcsOf(new DataRate(54f, -65, 25), WlanBand.G));
        assertEquals(IEEE80211ModulationAndCodingScheme.OFDM_6, DataRateSampler.mcsOf(new DataRate(6f, -82, 4), WlanBand.A));
        assertEquals(IEEE80211ModulationAndCodingScheme.CCK_11, DataRateSampler.mcsOf(new DataRate(11f, -82, 4), WlanBand.B));
        assertEquals(IEEE80211ModulationAndCodingScheme.CCK_11, DataRateSampler.mcsOf(new DataRate(11f, -82, 4), WlanBand.N));
    }

    @Test
    void radiosOfDualRadioAccessPointsAreAllSeparated() {
        // two access points 10 m apart, each with two 5 GHz radios to plan
        RadioGraph building = new RadioGraph(new Building(1, "b"));
        FloorNode floor = building.addFloor(new Floor(1, 1, 0, 0.0));
        for (int ap = 0; ap < 2; ap++) {
            AccessPointID id = new AccessPointIdImpl(UUID.randomUUID());
            AccessPointNode node = building.addAccessPoint(id, floor, new Point2D(10 * ap, 0));
            for (int radio = 0; radio < 2; radio++) {
                QuantityIdentifier quantity = new QuantityIdentifier(2 * ap + radio);
                building.addRadio(new PssidRadioId(id, UUID.randomUUID(), null, false), node,
                        new NextGenerationRadioBandChannel(WlanBand.AC, NextGenerationRadioChannel.fromNumber(36)), 3.0, true,
                        quantity, new MutualRssiData(quantity));
            }
        }
        List<ChannelConstraint> constraints = new ConstraintGraph(building.filterByBand(FrequencyBand.FIVE), 20)
                .constraintStream().collect(Collectors.toList());
        // radios 0 and 1 share the first access point, radios 2 and 3 the second
        assertTrue(constraints.stream().anyMatch(c -> c.from == 0 && c.to == 1), constraints.toString());
        assertTrue(constraints.stream().anyMatch(c -> c.from == 2 && c.to == 3), constraints.toString());
    }
}
