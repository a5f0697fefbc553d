package com.sellenia.sitesurvey.model.rails.segmentpolicy;

/**
 * Base of rail segment operations. Two operations can only be equal when they are of the same
 * class; subclasses compare their own fields after calling super.equals.
 */
public abstract class AbstractRailSegmentOperation implements RailSegmentOperation {

    @Override
    public boolean equals(Object obj) {
        return obj != null && obj.getClass() == getClass();
    }

    @Override
    public int hashCode() {
        return getClass().hashCode();
    }
}
