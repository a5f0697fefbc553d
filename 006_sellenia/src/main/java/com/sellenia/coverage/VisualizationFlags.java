package com.sellenia.coverage;

/**
 * Switches shared by the visualizations.
 */
public class VisualizationFlags {

    /** Whether the similarity (cluster) visualizations calculate at all; on by default. */
    public static boolean enabled = true;
}
