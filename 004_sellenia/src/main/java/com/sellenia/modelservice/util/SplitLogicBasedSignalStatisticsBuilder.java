package com.sellenia.modelservice.util;

/**
 * Interface for builders taking advantage of split
 * logic.
 * 
 */
public interface SplitLogicBasedSignalStatisticsBuilder 
extends SignalStatisticsBuilder, SplitLogicListener
{

}
