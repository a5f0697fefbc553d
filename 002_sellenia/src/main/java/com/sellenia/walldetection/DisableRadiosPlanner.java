package com.sellenia.walldetection;

/**
 * Plans which radios can be shut off.
 */
public interface  DisableRadiosPlanner extends EnvironmentAdjuster {

}
