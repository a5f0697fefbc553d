package com.sellenia.modelservice.util;

/**
 * Callback invoked when the user makes a split in the survey.
 * 
 */
public interface SplitLogicListener
{
    /**
     * The user has chosen to make a split
     * between the former data and future data.
     */
    public abstract void handleSplit();
}
