/*
 * Contract through which a medium-usage pass records samples, parameters and neighbour entries. It
 * is then asked for clients, interference and client counts per client in a slot, and for a
 * client-count map given an available utilization.
 */
package com.sellenia.coverage;

import java.util.Map;

/**
 * Implemented by InterferenceModel in AbstractMediumUsageVisualization, which calls reset and
 * setRecording before every slot's computation.
 */
public interface MediumUsageCalculator {

    void recordSample(int apIndex, int clientIndex, double utilization);

    void setParameters(double medianBandwidth, double userRate, double usageSum, int totalClients,
            double bandwidth);

    void recordNeighbour(int apIndex, int clientIndex, int neighborIndex, double neighborRsrp,
            double factor);

    void reset();

    void setRecording(boolean b);

    Integer lookupClient(int tsID);

    double interferenceFor(int nthClientInSlot);

    Map solveNumberOfClients(double cellAvailableUtilization);

    int clientCountFor(int nthClientInSlot);

}
