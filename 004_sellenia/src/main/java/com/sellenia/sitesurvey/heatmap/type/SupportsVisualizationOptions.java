package com.sellenia.sitesurvey.heatmap.type;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Indicates which visualization options a heatmap type supports.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface SupportsVisualizationOptions {

    /**
     * Option names. An empty array means the type supports no options. Runtime retention lets the
     * annotation be read by reflection.
     */
    String[] value();

}
