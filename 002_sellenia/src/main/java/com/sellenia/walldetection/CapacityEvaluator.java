package com.sellenia.walldetection;

import com.sellenia.positioning.quantity.QuantityID;
import com.sellenia.visualization.WlanAdapterInfo;
import com.sellenia.visualization.rf.DeviceRssiValue;
import com.sellenia.visualization.rf.DeviceRssiValueUtil;
import com.sellenia.wifi.FrequencyBand;

import java.util.Collections;
import java.util.List;
import java.util.Optional;

/**
 * Estimates the capacity a client gets from the radio it uses: the client takes the strongest
 * candidate above the minimum signal (a 5 GHz one within the band steering margin is preferred),
 * and the capacity follows from the signal margin over noise and interference as
 * 0.75 x 20 MHz x log2(1 + SNR).
 */
public final class CapacityEvaluator {

    private static final double CHANNEL_WIDTH_MHZ = 20d;
    private static final double IMPLEMENTATION_EFFICIENCY = 0.75d;

    private CapacityEvaluator() {
    }

    /**
     * @param state            the candidates of the client
     * @param collector        the margin function and technologies
     * @param interferers      radios counted as interference (may be empty)
     * @param previous         not used for the capacity; kept for the selection history
     * @param noiseFloor       the noise floor model of the client, may be null
     * @param powers           the received powers of all radios, when known
     * @param interference     the interference powers, when they differ from powers
     * @param options          how the client selects its radio
     * @param fallback         candidates used when state has none
     * @param adapter          the client adapter
     */
    public static CapacitySamples evaluate(SelectionState state, CapacityCollector collector, List<?> interferers,
            Optional<?> previous, com.sellenia.visualization.capacity.NoiseFloorModel noiseFloor,
            Optional<java.util.Collection<QuantityValue<QuantityID>>> powers,
            Optional<java.util.Collection<QuantityValue<QuantityID>>> interference, SelectionOptions options,
            SelectionState fallback, WlanAdapterInfo adapter) {
        SelectionState used = state != null && !state.isEmpty() ? state : fallback;
        CapacitySamples samples = new CapacitySamples();
        if (used == null || used.isEmpty()) {
            return samples;
        }
        SelectionOptions selectionOptions = options != null ? options : SelectionOptions.defaults();
        SelectionState.Candidate chosen = select(used, selectionOptions);
        if (chosen == null) {
            return samples;
        }
        int index = used.getCandidates().indexOf(chosen);
        double margin;
        SignalMarginFunction marginFunction = collector.getMarginFunction();
        if (marginFunction != null && chosen.getChannel() != null) {
            DeviceRssiValue rssi = DeviceRssiValueUtil.createFromRaw((int) Math.round(chosen.getSignalDbm()), adapter,
                    chosen.getChannel().getChannel());
            margin = marginFunction.computeMargin(
                    powers.isPresent() ? powers.get() : Collections.<QuantityValue<QuantityID>>emptyList(), interference,
                    noiseFloor, index, rssi, null, adapter);
        } else {
            margin = chosen.getSignalDbm() - InterferenceTable.DEFAULT_NOISE_FLOOR_DBM;
        }
        samples.add(new CapacitySamples.Sample(chosen.getApId(), chosen.getSignalDbm()), capacityMbps(margin));
        return samples;
    }

    /**
     * @return the Shannon estimate of the capacity at the given SNR, 0 for no margin
     */
    public static double capacityMbps(double snrDb) {
        if (Double.isNaN(snrDb) || snrDb <= 0d) {
            return 0d;
        }
        double snr = Math.pow(10d, snrDb / 10d);
        return IMPLEMENTATION_EFFICIENCY * CHANNEL_WIDTH_MHZ * Math.log(1d + snr) / Math.log(2d);
    }

    private static SelectionState.Candidate select(SelectionState state, SelectionOptions options) {
        SelectionState.Candidate strongest = null;
        for (SelectionState.Candidate candidate : state.getCandidates()) {
            if (candidate.getSignalDbm() >= options.getMinSignalDbm()
                    && (strongest == null || candidate.getSignalDbm() > strongest.getSignalDbm())) {
                strongest = candidate;
            }
        }
        if (strongest == null) {
            return null;
        }
        SelectionState.Candidate preferred = null;
        for (SelectionState.Candidate candidate : state.getCandidates()) {
            boolean fiveGhz = candidate.getChannel() != null
                    && FrequencyBand.FIVE.equals(candidate.getChannel().getChannel().getFrequencyBand());
            if (fiveGhz && candidate.getSignalDbm() >= options.getMinSignalDbm()
                    && strongest.getSignalDbm() - candidate.getSignalDbm() <= options.getFiveGhzPreferenceDb()
                    && (preferred == null || candidate.getSignalDbm() > preferred.getSignalDbm())) {
                preferred = candidate;
            }
        }
        return preferred != null ? preferred : strongest;
    }
}
