package com.sellenia.walldetection;

import com.sellenia.visualization.WlanAdapterInfo;
import com.sellenia.wifi.channel.NextGenerationRadioBandChannel;
import com.sellenia.wifi.ie.InformationElementLookup;

import java.util.Optional;

/**
 * Predicts which of the candidate radios a client uses (role "PredictedMultiRadioAPSelector").
 */
public interface ApSelector {

    /**
     * Starts a selection for a client adapter; the candidates are cleared.
     */
    void startSelection(WlanAdapterInfo adapter, WlanTechnologySelector technologies, SelectionOptions options,
            Optional<?> previousSelection);

    /**
     * @return a copy of the current candidates
     */
    SelectionState createState();

    /**
     * Makes the candidates those of the given state.
     */
    void restoreState(SelectionState state);

    /**
     * Adds a candidate radio to the state (and to the current candidates when the state is the
     * current one).
     */
    void addCandidate(ApId apId, double signalDbm, NextGenerationRadioBandChannel channel,
            InformationElementLookup capabilities, SelectionState state);

    /**
     * @return the candidate the client uses, empty when none is strong enough
     */
    Optional<SelectionState.Candidate> select(SelectionState state);
}
