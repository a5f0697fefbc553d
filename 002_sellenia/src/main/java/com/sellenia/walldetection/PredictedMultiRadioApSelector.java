package com.sellenia.walldetection;

import com.sellenia.visualization.WlanAdapterInfo;
import com.sellenia.wifi.FrequencyBand;
import com.sellenia.wifi.channel.NextGenerationRadioBandChannel;
import com.sellenia.wifi.ie.InformationElementLookup;

import java.util.Optional;

/**
 * The client uses the strongest candidate above the minimum signal; a 5 GHz candidate is
 * preferred while it is within the band steering margin of the strongest.
 */
public class PredictedMultiRadioApSelector implements ApSelector {

    private final SelectionState current = new SelectionState();
    private SelectionOptions options = SelectionOptions.defaults();
    private WlanAdapterInfo adapter;

    @Override
    public void startSelection(WlanAdapterInfo adapter, WlanTechnologySelector technologies, SelectionOptions options,
            Optional<?> previousSelection) {
        this.adapter = adapter;
        this.options = options != null ? options : SelectionOptions.defaults();
        current.copyFrom(new SelectionState());
    }

    @Override
    public SelectionState createState() {
        return current.copy();
    }

    @Override
    public void restoreState(SelectionState state) {
        if (state != current) {
            current.copyFrom(state);
        }
    }

    @Override
    public void addCandidate(ApId apId, double signalDbm, NextGenerationRadioBandChannel channel,
            InformationElementLookup capabilities, SelectionState state) {
        SelectionState.Candidate candidate = new SelectionState.Candidate(apId, signalDbm, channel, capabilities);
        state.add(candidate);
    }

    @Override
    public Optional<SelectionState.Candidate> select(SelectionState state) {
        SelectionState.Candidate strongest = null;
        for (SelectionState.Candidate candidate : state.getCandidates()) {
            if (candidate.getSignalDbm() < options.getMinSignalDbm()) {
                continue;
            }
            if (strongest == null || candidate.getSignalDbm() > strongest.getSignalDbm()) {
                strongest = candidate;
            }
        }
        if (strongest == null) {
            return Optional.empty();
        }
        SelectionState.Candidate preferred = strongest;
        for (SelectionState.Candidate candidate : state.getCandidates()) {
            if (isFiveGhz(candidate)
                    && (!isFiveGhz(preferred) || candidate.getSignalDbm() > preferred.getSignalDbm())
                    && candidate.getSignalDbm() >= options.getMinSignalDbm()
                    && strongest.getSignalDbm() - candidate.getSignalDbm() <= options.getFiveGhzPreferenceDb()) {
                preferred = candidate;
            }
        }
        return Optional.of(preferred);
    }

    private static boolean isFiveGhz(SelectionState.Candidate candidate) {
        return candidate.getChannel() != null
                && FrequencyBand.FIVE.equals(candidate.getChannel().getChannel().getFrequencyBand());
    }

    public WlanAdapterInfo getAdapter() {
        return adapter;
    }
}
