package com.sellenia.modelservice.util;

import com.sellenia.modelservice.Scanning;
import com.sellenia.modelservice.SignalStrengthMeasurement;

/**
 * This class provides an empty implementation of the SignalStatisticsBuilder
 * interface. Its only use is as a dummy implementation of the class to
 * do nothing - e.g. for test implementations of ModelService.
 *
 */
public class NullSignalStatisticsBuilder implements SignalStatisticsBuilder {

    
    /**
     * Every input is ignored, so nothing is built and no listener is ever called.
     */
    public void addScanning(Scanning scanning) { }
    
    
    public void addSignalStrengthMeasurement(SignalStrengthMeasurement measurement) { }
    
    
    public void forceBuild() { }
    
    
    /**
     * This fixed string is the only value this class returns.
     */
    public String getBuilderVersion() {
        return "Do-Nothing SignalStatisticsBuilder";
    }
    
    
    public void reset() { }
    
    
    public void setSignalStatisticsListener(SignalStatisticsListener listener) { }

}
