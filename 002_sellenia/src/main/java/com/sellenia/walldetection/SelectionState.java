package com.sellenia.walldetection;

import com.sellenia.wifi.channel.NextGenerationRadioBandChannel;
import com.sellenia.wifi.ie.InformationElementLookup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The candidate radios of an access point selection.
 */
public class SelectionState {

    /**
     * A candidate radio with the signal the client receives from it.
     */
    public static final class Candidate {
        private final ApId apId;
        private final double signalDbm;
        private final NextGenerationRadioBandChannel channel;
        private final InformationElementLookup capabilities;

        Candidate(ApId apId, double signalDbm, NextGenerationRadioBandChannel channel,
                InformationElementLookup capabilities) {
            this.apId = apId;
            this.signalDbm = signalDbm;
            this.channel = channel;
            this.capabilities = capabilities;
        }

        public ApId getApId() {
            return apId;
        }

        public double getSignalDbm() {
            return signalDbm;
        }

        public NextGenerationRadioBandChannel getChannel() {
            return channel;
        }

        public InformationElementLookup getCapabilities() {
            return capabilities;
        }
    }

    private final List<Candidate> candidates = new ArrayList<>();

    void add(Candidate candidate) {
        candidates.add(candidate);
    }

    void copyFrom(SelectionState other) {
        candidates.clear();
        candidates.addAll(other.candidates);
    }

    SelectionState copy() {
        SelectionState copy = new SelectionState();
        copy.copyFrom(this);
        return copy;
    }

    public List<Candidate> getCandidates() {
        return Collections.unmodifiableList(candidates);
    }

    public boolean isEmpty() {
        return candidates.isEmpty();
    }
}
