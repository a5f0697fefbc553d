/*
 * AbstractModelService subclass that adds only a final reference to the
 * DefaultVisualizationManager passed to its constructor.
 */
package com.sellenia.coverage;

import com.sellenia.modelservice.imp.AbstractModelService;
import com.sellenia.visualization.administration.DefaultVisualizationManager;

public class VisualizationModelService extends AbstractModelService {

	final DefaultVisualizationManager manager;
	
	public VisualizationModelService(DefaultVisualizationManager manager) {
		this.manager = manager;
	}
}
