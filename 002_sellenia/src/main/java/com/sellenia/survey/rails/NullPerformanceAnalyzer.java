package com.sellenia.survey.rails;

import com.sellenia.performance.PerformanceAnalyzer;

import java.io.PrintStream;

/**
 * Whenever we need a no-op version of a PerformanceAnalyzer.
 */
public class NullPerformanceAnalyzer implements PerformanceAnalyzer {

    /** 
     * Make a new instance.
     */
    public NullPerformanceAnalyzer() {
    }

    /*
     * @see com.sellenia.performance.PerformanceAnalyzer#stopTiming()
     */
    public void stopTiming() {
    }

    /*
     * @see com.sellenia.performance.PerformanceAnalyzer#startTiming(java.lang.String)
     */
    public void startTiming(String message) {
    }

    /**
     * No timing path is tracked, so this and getCurrentKey() return null; callers must accept
     * null.
     */
    public String getCurrentPath() {
        return null;
    }

    public String getCurrentKey() {
        return null;
    }

    /* 
     * @see com.sellenia.performance.PerformanceAnalyzer#endTiming()
     */
    public void endTiming() {
    }

    /*
     * @see com.sellenia.performance.PerformanceAnalyzer#toXML()
     */
    public String toXML() {
        // Returns empty XML rather than null, so callers can embed or print the result without a
        // check.
        return "";
    }

    /*
     * @see com.sellenia.performance.PerformanceAnalyzer#toStreamAsXml(java.io.PrintStream)
     */
    public void toStreamAsXml(PrintStream ps) {
    }

    /* 
     * @see com.sellenia.performance.PerformanceAnalyzer#endTiming(java.lang.String)
     */
    public void endTiming(String key) {
    }
}
