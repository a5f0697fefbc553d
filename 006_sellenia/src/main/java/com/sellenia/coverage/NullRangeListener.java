/*
 * Gives empty bodies for the range-update callbacks of GeneralRangeListener, so subclasses
 * override only the kinds they react to. StrongestApRangeForwarder, for example, forwards just the
 * strongest-AP ranges. The class is abstract although it declares no abstract method, so only
 * subclasses can be created. The modules in this package hold it as the declared type of their
 * range-listener field.
 */
package com.sellenia.coverage;

import com.sellenia.visualization.GeneralRangeListener;
import com.sellenia.visualization.LocationCoverageLevels;
import com.sellenia.visualization.Range;

public abstract class NullRangeListener implements GeneralRangeListener {


    public void associatedAccessPointRangeUpdated(Range[] ranges) {
        // empty
    }

    
    public void channelBondingSupportedRangeUpdated(Range[] ranges) {
        // empty
    }


    public void countRangeUpdated(Range[] ranges) {
        // empty
    }


    public void dbmRangeUpdated(Range[] ranges) {
        // empty
    }

    
    public void binaryRangeUpdated(Range[] ranges) {
        // empty
    }

    
    public void dataLevelRangeUpdated(Range[] ranges) {
        // empty
    }

    
    public void decibelRangeUpdated(Range[] ranges) {
        // empty
    }


    public void distanceRangeUpdated(Range[] ranges) {
        // empty
    }


    public void failReasonRangeUpdated(Range[] ranges) {
        // empty
    }

    
    public void greenFieldSupportedRangeUpdated(Range[] ranges) {
        // empty
    }

    
    public void strongestAPRangeUpdated(Range[] ranges) {
        // empty
    }

    
    public void similarityRangeUpdated(Range[] ranges) {
        // empty
    }


    public void dataRateRangeUpdated(Range[] ranges) {
        // empty
    }


    public void interferenceRangeUpdated(Range[] ranges) {
        // empty
    }


    public void measuredInterferenceRangeUpdated(Range[] ranges) {
        // empty
    }


    public void packetLossRangeUpdated(Range[] ranges) {
        // empty
    }


    public void percentageRangeUpdated(Range[] ranges) {
        // empty
    }
    
    
    /**
     * This callback alone receives coverage levels instead of a Range array, and it is likewise
     * ignored.
     */
    public void dominantSignalOverlapRangeUpdated(LocationCoverageLevels levels) {
        // empty
    }


    public void roundTripTimeRangeUpdated(Range[] ranges) {
        // empty
    }
    
    
}
