/*
 * Accumulates ping and association results for one slot: a round-trip time average, counts of sent
 * and lost pings, and how often each BSSID was seen in a known association. Callers feed Ping and
 * Association objects through the update overloads and read derived figures from the getters.
 * reset clears all five fields so the instance can be reused.
 */
package com.sellenia.visualization.administration;

import com.sellenia.math.series.Average;
import com.sellenia.modelservice.ping.Association;
import com.sellenia.modelservice.ping.Ping;

import java.util.HashMap;
import java.util.Set;
import java.util.TreeSet;

public class SlotPingStatistics { 
	
    Average roundTripTimeAverage = new Average();
    
    double sendCount = 0;         // Number of successfully sent pings.
    
    double packetLossCount = 0;      // Number of sent but unacknowledged pings.
    
    HashMap countsByBssid = new HashMap();     // Counts of BSSIDS.
    
    Set bssidMacs = new TreeSet();
    
    public void reset() {
    	roundTripTimeAverage.reset();
    	sendCount = 0;
    	packetLossCount = 0;
    	countsByBssid.clear();
    	bssidMacs.clear();
    }
    
    public void update(Ping ping) {
        // Every ping adds its round-trip time with weight 1.0, including pings whose sending
        // failed.
        roundTripTimeAverage.update(ping.getRoundTripTimeInMilliSeconds(), 1.0);
        if (!ping.hasSendingFailed()) {
        	sendCount++;
        }
        // A loss is a ping that was sent but not acknowledged, so failed sends count as neither
        // sent nor lost, which keeps packetLossCount at or below sendCount.
        if (!ping.isAcknowledged() && !ping.hasSendingFailed()) {
        	packetLossCount++;
        }
    }
    
    public void update(Association association) {
        if (association.isKnown()) {
            // The long key is autoboxed to Long on put and on get, so lookups with a long match
            // keys stored here; unknown associations are ignored entirely.
            long bssid = association.getBssid().toLong();
            bssidMacs.add(association.getBssid());
            Double currentCount = (Double) countsByBssid.get(bssid);
            
            if (currentCount == null) {
                countsByBssid.put(bssid, 1.0);
            } else {
                countsByBssid.put(bssid, currentCount.doubleValue() + 1);
            }
        }
    }

    public Set getBssids() {
        // Returns the map's live key view, so later updates or a reset change what a caller
        // holding the set sees.
        return countsByBssid.keySet(); 
    }

    public Set getBssidMacs() {
        return this.bssidMacs; 
    }

    public double getCount(long logicalSignalSourceId) {
        // Looks the argument up as a BSSID key; an id never counted returns NaN rather than 0.
        Double count = (Double) countsByBssid.get(logicalSignalSourceId);
        return (count == null) ? Double.NaN : count.doubleValue();
    }

    public double getPacketLossCount() {
        return packetLossCount;
    }

    public double getRoundTripTime() {
        return roundTripTimeAverage.getAverage();
    }

    public double getSendCount() {
        return sendCount;
    }

    public double getSendSuccessCount() {
        // For example, 10 sent with 2 lost gives 8 successes.
        return sendCount - packetLossCount;
    }

    /**
     * With 10 sent and 2 lost this gives 0.2; with nothing sent it returns NaN instead of dividing
     * by zero.
     */
    public double getPacketLossProbability() {
        if (sendCount == 0) {
            return Double.NaN;
        } else {
            return packetLossCount / sendCount;
        }
    }

    public double getSendSuccessProbability() {
        if (sendCount == 0) {
            return Double.NaN;
        } else {
            // With 10 sent and 2 lost this gives 1 − 0.2 = 0.8.
            return 1 - getPacketLossProbability();
        }
    }
}
