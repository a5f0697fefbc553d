/*
 * Decides which kind of rail point a click or drag at a position should produce, by trying factory
 * factories in priority order and taking the first that Snap turns into a factory. The point and
 * rail steps can be switched off through setters; the open-space flag is only read privately and
 * stays on.
 */
package com.sellenia.sitesurvey.ui.rails;

import com.sellenia.commons.geometry.transform.Transform;
import com.sellenia.sitesurvey.model.rails.RailModel;
import com.sellenia.survey.model.map.Position;

import java.util.LinkedList;
import java.util.List;

public class RailPointPolicy {
	private final Snap snap;
	private final RailModel railModel;
	private boolean snapToRailAllowed = true;
	private boolean snapToPointAllowed = true;
	private boolean snapToOpenSpaceAllowed = true;

	public RailPointPolicy(Transform transform, RailModel railModel) {
		this.railModel = railModel;
		this.snap = new Snap(transform);
	}

	public boolean isSnapToPointAllowed() {
		return snapToPointAllowed;
	}

	public void setSnapToPointAllowed(boolean snapToPointAllowed) {
		this.snapToPointAllowed = snapToPointAllowed;
	}

	public boolean isSnapToRailAllowed() {
		return snapToRailAllowed;
	}

	public void setSnapToRailAllowed(boolean snapToRailAllowed) {
		this.snapToRailAllowed = snapToRailAllowed;
	}

	private boolean isSnapToOpenSpaceAllowed() {
		return snapToOpenSpaceAllowed;
	}

	/**
	 * Rebuilds the chain on every call, so flag changes take effect on the next lookup; returns
	 * null only if no entry yields a factory.
	 */
	public RailPointFactory getRailPointFactory(Position position) {
		List<RailPointFactoryFactory> factoryFactoryList = createFactoryFactoryChainOfResponsibility();
		for (RailPointFactoryFactory factoryFactory : factoryFactoryList) {
			RailPointFactory factory = this.snap.createFactory(
					position, factoryFactory);
			if (factory != null) {
				return factory;
			}
		}
		return null;
	}

	/**
	 * Chain of Responsibility.
	 * @return List<RailPointFactoryFactory>
	 */
	private List<RailPointFactoryFactory> createFactoryFactoryChainOfResponsibility() {
		// Order sets priority: an existing point, then splitting a rail, then linking to an open
		// space, with a new point always last. Example: with point snapping off, the first entry
		// is the rail-splitting one.
		List<RailPointFactoryFactory> factoryFactoryList = new LinkedList<RailPointFactoryFactory>();
		if (isSnapToPointAllowed()) {
			factoryFactoryList.add(new ExistingRailPointFactoryFactory(
					this.railModel));
		}
		if (isSnapToRailAllowed()) {
			factoryFactoryList.add(new RailSplittingRailPointFactoryFactory(
					this.railModel));
		}
		if (isSnapToOpenSpaceAllowed()) {
		    factoryFactoryList.add(new RailPointOpenSpaceLinkFactoryFactory(
		            this.railModel));
		}
		factoryFactoryList.add(new NewRailPointFactoryFactory(railModel));
		return factoryFactoryList;
	}

}
