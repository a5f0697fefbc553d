/*
 * Gathers per-quantity interference for a medium usage visualization. Recorded samples link marker
 * indices to quantity ids and count clients per id. Neighbour records add rssi times usage-factor
 * contributions to a node per id. solveNumberOfClients divides a usage limit by each id's own
 * value plus its neighbour contributions. The owner's useCell and includeRejected flags decide
 * which tables get filled.
 */
package com.sellenia.coverage;

import static java.lang.Double.NaN;
import static java.lang.Double.isNaN;

import com.sellenia.math.util.DoubleLookup;
import com.sellenia.math.util.IntLookup;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

class InterferenceModel 
    implements MediumUsageCalculator
{

    /**
     * markSize sizes the marker-index table. valueSize sizes both per-id value tables. channel
     * starts at -1, the same value reset restores.
     */
    public InterferenceModel(AbstractMediumUsageVisualization owner, int markSize, int valueSize)
    {
        this.owner = owner;
        channel = -1;
        interferenceValues = new DoubleLookup(valueSize);
        neighbourValues = new DoubleLookup(valueSize);
        markedValues = new IntLookup(markSize);
        interferenceNodes = new HashMap();
        clientCounts = new HashMap();
    }

    /**
     * Returns null for an unmarked index, so callers can skip slots that have no client.
     */
    @Override
    public Integer lookupClient(int markIndex)
    {
        if(markedValues.hasMark(markIndex))
            return markedValues.lookupValue(markIndex);
        else
            return null;
    }

    /**
     * Only the parameters go back to NaN and -1. Marks, per-id values, nodes and client counts
     * stay as recorded.
     */
    @Override
    public void reset()
    {
        mediumUsageLimit = NaN;
        usageFactor = NaN;
        maxValue = NaN;
        channel = -1;
        threshold = NaN;
    }

    /**
     * Sums the id's own value and its neighbour value. If the id has no own value, the result is
     * NaN when owner.useCell is set and otherwise starts from 0. For example, no own value,
     * useCell false and neighbour 0.3 give 0.3. A NaN neighbour value adds nothing.
     */
    @Override
    public double interferenceFor(int macAddress)
    {
        double interference = NaN;
        if(interferenceValues.hasMark(macAddress))
            interference = interferenceValues.lookupValue(macAddress);
        else
        if(owner.useCell)
            return NaN;
        else
            interference = 0.0D;
        if(neighbourValues.hasMark(macAddress))
        {
            double neighbourInterference = neighbourValues.lookupValue(macAddress);
            if(!isNaN(neighbourInterference))
                interference += neighbourInterference;
        }
        return interference;
    }

    @Override
    public void setRecording(boolean recording)
    {
        this.recording = recording;
    }

    @Override
    public void recordSample(int markIndex, int macAddress, double utilization)
    {
        // Samples are stored only while recording is false. When it is true, each call returns
        // here with no effect.
        if(recording)
            return;
        // The own utilization value is kept only when owner.useCell is set.
        if(owner.useCell)
            interferenceValues.updateValue(macAddress, utilization);
        markedValues.storeValue(markIndex, macAddress);
        // The count rises once per sample, so one id recorded at three marker indices gives 3.
        Integer count = (Integer)clientCounts.get(macAddress);
        if(count == null)
            clientCounts.put(macAddress, 1);
        else
            clientCounts.put(macAddress, count.intValue() + 1);
        InterferenceNode node =
         (InterferenceNode)interferenceNodes.get(macAddress);
        // Creating the node here makes solveNumberOfClients consider this id even if it never gets
        // a neighbour.
        if(node == null)
        {
            node = new InterferenceNode(macAddress);
            interferenceNodes.put(macAddress, node);
        }
    }

    @Override
    public int clientCountFor(int macAddress)
    {
        Integer count = (Integer)clientCounts.get(macAddress);
        if(count != null)
            return count.intValue();
        else
            return 0;
    }

    @Override
    public void recordNeighbour(int markIndex, int neighbourMac, int mac, double rssi, double mediumUsageFactor)
    {
        // For example, rssi 0.5 and factor 0.4 give a contribution of 0.2. It goes into
        // neighbourValues only with includeRejected, but it always goes into the node.
        double contribution = rssi * mediumUsageFactor;
        if(owner.includeRejected)
            neighbourValues.updateValue(mac, contribution);
        InterferenceNode node =
         (InterferenceNode)interferenceNodes.get(mac);
        if(node == null)
        {
            node = new InterferenceNode(mac);
            interferenceNodes.put(mac, node);
        }
        node.addNeighbour(neighbourMac, contribution);
    }

    @Override
    public void setParameters(double mediumUsageLimit, double usageFactor, double maxValue, int selectedIndex, double rssiThreshold)
    {
        this.mediumUsageLimit = mediumUsageLimit;
        this.usageFactor = usageFactor;
        this.maxValue = maxValue;
        channel = selectedIndex;
        threshold = rssiThreshold;
    }


    @Override
    public Map solveNumberOfClients(double usageLimit)
    {
        if(AbstractMediumUsageVisualization.capacityLogger.isDebugEnabled())
            AbstractMediumUsageVisualization.capacityLogger.debug("solveNumberOfClients mediumUsageLimit:" + usageLimit + " interferenceGraph.size:" + interferenceNodes.size());
        Map numberOfClients = new HashMap();
        // Ids with no own value are skipped. Because own values are stored only while
        // owner.useCell is set, only ids recorded under that flag can appear in the result.
        for(Iterator iterator = interferenceNodes.keySet().iterator(); iterator.hasNext();)
        {
            Integer macAddress = (Integer)iterator.next();
            if(!interferenceValues.hasMark(macAddress.intValue()))
                continue;
            double sum = interferenceValues.lookupValue(macAddress.intValue());
            InterferenceNode node =
             (InterferenceNode)interferenceNodes.get(macAddress);
            if(AbstractMediumUsageVisualization.capacityLogger.isDebugEnabled())
                AbstractMediumUsageVisualization.capacityLogger.debug("solveNumberOfClients quantityId:" + macAddress + " interferenceNode.interferingNeighboursMap.size:" + node.interferingNeighboursMap.size());
            Integer neighbourMac;
            // The update clause runs after each key is read, so sum ends as the MAC's own value
            // plus every neighbour contribution.
            for(Iterator neighbourIterator = node.interferingNeighboursMap.keySet().iterator(); neighbourIterator.hasNext(); sum += ((Double)node.interferingNeighboursMap.get(neighbourMac)).doubleValue())
                neighbourMac = (Integer)neighbourIterator.next();

            // For example, limit 1.0, own value 0.2 and neighbours 0.1 and 0.2 give a sum of 0.5
            // and xMax 2.0. A zero sum gives infinity for a positive limit.
            double xMax = usageLimit / sum;
            if(AbstractMediumUsageVisualization.capacityLogger.isDebugEnabled())
                AbstractMediumUsageVisualization.capacityLogger.debug("solveNumberOfClients sum:" + sum + " xMaxForQuantity:" + xMax);
            numberOfClients.put(macAddress, xMax);
        }

        return numberOfClients;
    }
    
    final AbstractMediumUsageVisualization owner;
    private double mediumUsageLimit;
    private double usageFactor;
    private double maxValue;
    private int channel;
    private double threshold;
    private boolean recording;
    /**
     * markedValues maps a marker index to a quantity id. interferenceValues holds each id's own
     * utilization. neighbourValues holds each id's neighbour contribution.
     */
    private IntLookup markedValues;
    private DoubleLookup interferenceValues;
    private DoubleLookup neighbourValues;
    /**
     * interferenceNodes maps an id to its InterferenceNode. clientCounts maps an id to its number
     * of recorded samples.
     */
    private Map interferenceNodes;
    private Map clientCounts;
}
