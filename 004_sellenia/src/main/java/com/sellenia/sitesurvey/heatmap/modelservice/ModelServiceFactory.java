/*
 * Abstraction for producing a ModelService that implementations build or decorate.
 */
package com.sellenia.sitesurvey.heatmap.modelservice;

import com.sellenia.modelservice.ModelService;

public interface ModelServiceFactory {

    ModelService create();

}
