/*
 * Decides whether the candidate supplied by a RailPointFactoryFactory lies close enough to a
 * target position to snap to, and if so hands back that candidate's factory. The distance test
 * goes through the transform held here and is measured against a threshold that defaults to 5.
 */
package com.sellenia.sitesurvey.ui.rails;

import com.sellenia.commons.geometry.transform.Transform;
import com.sellenia.survey.model.map.Position;

public class Snap {

	private static final int DEFAULT_THRESHOLD = 5;

	private final Transform transform;

	private final double threshold;

	public Snap(Transform transform) {
		this(transform, DEFAULT_THRESHOLD);
	}

	public Snap(Transform transform, double threshold) {
		super();
		if (transform == null) {
			throw new IllegalArgumentException("transform: null");
		}
		this.transform = transform;
		this.threshold = threshold;
	}
	
    /**
     * Returns null when there is no candidate or when it is too far away. updateCandidate runs
     * first, so snapPosition is read only after a candidate has been found.
     */
    public RailPointFactory createFactory(Position targetPosition, RailPointFactoryFactory factoryFactory) {
        if (!factoryFactory.updateCandidate(targetPosition)) {
           return null;
        } else if (isWithinThreshold(targetPosition, factoryFactory.snapPosition())) {
            return factoryFactory.createFactory();
        }
        return null;
	}

	private boolean isWithinThreshold(Position targetPosition, Position snapTargetPosition) {
	    return snapTargetPosition.isWithinDistance(targetPosition, threshold, this.transform);
    }

}
