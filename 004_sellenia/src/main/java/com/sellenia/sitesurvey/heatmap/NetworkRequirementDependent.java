package com.sellenia.sitesurvey.heatmap;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Annotates that heatmap type rasterization depends from network requirements
 *
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface NetworkRequirementDependent
{

}
