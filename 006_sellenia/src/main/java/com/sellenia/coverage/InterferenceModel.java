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

    public InterferenceModel(AbstractMediumUsageVisualization ea, int markSize, int valueSize)
    {
        owner = ea;
        // -1 means no channel is selected until setParameters is called.
        channel = -1;
        interferenceValues = new DoubleLookup(valueSize);
        neighbourValues = new DoubleLookup(valueSize);
        markedValues = new IntLookup(markSize);
        interferenceNodes = new HashMap();
        clientCounts = new HashMap();
    }

    @Override
    public Integer lookupClient(int markIndex)
    {
        // Null means no sample was recorded for this slot.
        if(markedValues.hasMark(markIndex))
            return markedValues.lookupValue(markIndex);
        else
            return null;
    }

    @Override
    public void reset()
    {
        // Only the parameters are cleared. Recorded values, client counts and interference nodes
        // persist across resets.
        mediumUsageLimit = NaN;
        usageFactor = NaN;
        maxValue = NaN;
        channel = -1;
        threshold = NaN;
    }

    @Override
    public double interferenceFor(int macAddress)
    {
        double d = NaN;
        // Without its own value, a MAC gives NaN when the owner stores interference, and otherwise
        // starts from 0. A NaN neighbour value is skipped. For example, 0.2 plus a neighbour's 0.1
        // gives 0.3.
        if(interferenceValues.hasMark(macAddress))
            d = interferenceValues.lookupValue(macAddress);
        else
        if(owner.useCell)
            return NaN;
        else
            d = 0.0D;
        if(neighbourValues.hasMark(macAddress))
        {
            double d1 = neighbourValues.lookupValue(macAddress);
            if(!isNaN(d1))
                d += d1;
        }
        return d;
    }

    @Override
    public void setRecording(boolean flag)
    {
        recording = flag;
    }

    @Override
    public void recordSample(int markIndex, int macAddress, double d)
    {
        if(recording)
            return;
        if(owner.useCell)
            interferenceValues.updateValue(macAddress, d);
        markedValues.storeValue(markIndex, macAddress);
        // Every sample counts again, so repeated samples for a MAC raise its count each time.
        Integer integer = (Integer)clientCounts.get(macAddress);
        if(integer == null)
            clientCounts.put(macAddress, 1);
        else
            clientCounts.put(macAddress, integer.intValue() + 1);
        InterferenceNode interferencenode =
         (InterferenceNode)interferenceNodes.get(macAddress);
        // A node is created for every sampled MAC so that solveNumberOfClients can visit it.
        if(interferencenode == null)
        {
            interferencenode = new InterferenceNode(macAddress);
            interferenceNodes.put(macAddress, interferencenode);
        }
    }

    @Override
    public int clientCountFor(int macAddress)
    {
        Integer integer = (Integer)clientCounts.get(macAddress);
        if(integer != null)
            return integer.intValue();
        else
            return 0;
    }

    @Override
    public void recordNeighbour(int markIndex, int neighbourMac, int mac, double rssi, double mediumUsageFactor)
    {
        // For example, rssi 40 with factor 0.5 gives a contribution of 20.
        double d = rssi * mediumUsageFactor;
        if(owner.includeRejected)
            neighbourValues.updateValue(mac, d);
        InterferenceNode interferencenode =
         (InterferenceNode)interferenceNodes.get(mac);
        if(interferencenode == null)
        {
            interferencenode = new InterferenceNode(mac);
            interferenceNodes.put(mac, interferencenode);
        }
        // The node keeps the contribution whether or not the owner stores neighbour values.
        interferencenode.addNeighbour(neighbourMac, d);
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
    public Map solveNumberOfClients(double d)
    {
        if(AbstractMediumUsageVisualization.capacityLogger.isDebugEnabled())
            AbstractMediumUsageVisualization.capacityLogger.debug("solveNumberOfClients mediumUsageLimit:" + d + " interferenceGraph.size:" + interferenceNodes.size());
        Map map = new HashMap();
        for(Iterator iterator = interferenceNodes.keySet().iterator(); iterator.hasNext();)
        {
            Integer integer = (Integer)iterator.next();
            // MACs without their own interference value are left out of the result map.
            if(!interferenceValues.hasMark(integer.intValue()))
                continue;
            double d1 = interferenceValues.lookupValue(integer.intValue());
            InterferenceNode interferencenode =
             (InterferenceNode)interferenceNodes.get(integer);
            if(AbstractMediumUsageVisualization.capacityLogger.isDebugEnabled())
                AbstractMediumUsageVisualization.capacityLogger.debug("solveNumberOfClients quantityId:" + integer + " interferenceNode.interferingNeighboursMap.size:" + interferencenode.interferingNeighboursMap.size());
            Integer integer1;
            // The update clause runs after each key is read, so d1 ends as the MAC's own value
            // plus every neighbour contribution.
            for(Iterator iterator1 = interferencenode.interferingNeighboursMap.keySet().iterator(); iterator1.hasNext(); d1 += ((Double)interferencenode.interferingNeighboursMap.get(integer1)).doubleValue())
                integer1 = (Integer)iterator1.next();

            // For example, a limit of 0.8 over a sum of 0.2 gives 4. A zero sum gives infinity.
            double d2 = d / d1;
            if(AbstractMediumUsageVisualization.capacityLogger.isDebugEnabled())
                AbstractMediumUsageVisualization.capacityLogger.debug("solveNumberOfClients sum:" + d1 + " xMaxForQuantity:" + d2);
            map.put(integer, d2);
        }

        return map;
    }
    
    final AbstractMediumUsageVisualization owner;
    private double mediumUsageLimit;
    private double usageFactor;
    private double maxValue;
    private int channel;
    private double threshold;
    private boolean recording;
    private IntLookup markedValues;
    private DoubleLookup interferenceValues;
    private DoubleLookup neighbourValues;
    private Map interferenceNodes;
    private Map clientCounts;
}
