/*
 * Candidate for a single handle at one position. Its tests for the nearest pick and for distance
 * work on that position, and createHandles wraps the one handle that subclasses create.
 */
package com.sellenia.sitesurvey.ui.handle;

import com.sellenia.commons.geometry.transform.Transform;
import com.sellenia.commons.iterator.SingleElementIterator;
import com.sellenia.sitesurvey.position.Positional;
import com.sellenia.survey.model.map.Position;

import java.util.Iterator;

public abstract class PointHandleCandidate extends HandleCandidate implements Positional {

    protected abstract Handle createHandle();

    /**
     * Delegates to the target position, passing this candidate's position first; the result is
     * true when that position is the closer of the two.
     */
    public boolean isCloserToPointThan(Position target, PointHandleCandidate otherPointHandle) {
        return target.firstCloserThanSecond(getPosition(), otherPointHandle.getPosition());
    }

    /**
     * The distance test runs on this candidate's position after mapping through the given
     * transform, with maxDistanceInPixels as the limit.
     */
    public boolean isWithinDistance(Position point, double maxDistanceInPixels, Transform fromMapToArgbTransform) {
        Position pointPosition = getPosition();
        return pointPosition.isWithinDistance(point, maxDistanceInPixels, fromMapToArgbTransform);
    }

    /**
     * createHandle is called once per call and its result is wrapped in a single-element iterator.
     */
    @Override
    public Iterator<Handle> createHandles() {
        return SingleElementIterator.create(createHandle());
    }


}
