/*
 * Serves positioning modules by string id from an internal map, and holds a continuous and a
 * discrete topology builder made through an ObjectFactoryService. Both builders stay null until
 * initBuilders runs.
 */
package com.sellenia.routing;

import com.sellenia.factory.ObjectFactoryService;
import com.sellenia.positioning.model.topology.PositioningComponentProvider;

import java.util.HashMap;

import org.apache.log4j.Logger;

public class PositioningComponentRegistry implements
		PositioningComponentProvider {

	private static Logger logger = Logger
			.getLogger("com.sellenia.possys");

	private MultiTaskProgressManager hub;

	private HashMap modules;

	private TopologyModelModule continuousBuilder;

	private TopologyBuilder discreteBuilder;

	private NavigationConfig owner;

	public PositioningComponentRegistry(NavigationConfig owner) {
		super();
		this.hub = new MultiTaskProgressManager();
		this.modules = new HashMap();
		this.owner = owner;
	}

	public void initBuilders(ObjectFactoryService factory) {
		// The factory results are cast, so an object of another type under these names throws
		// ClassCastException.
		this.continuousBuilder = (TopologyModelModule) factory
				.createObject("ContinuousTopologyBuilder");
		this.discreteBuilder = (TopologyBuilder) factory
				.createObject("DiscreteTopologyBuilder");
	}

	public Object getModule(String id) {
		// Returns null for an unknown id, as HashMap.get does.
		return modules.get(id);
	}

}
