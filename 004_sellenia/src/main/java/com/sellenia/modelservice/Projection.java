/*
 * Abstract base holding the reference point id for projection subclasses such as MapProjection.
 */
package com.sellenia.modelservice;

public abstract class Projection {
    private final long referencePointId;

    public Projection(long referencePointId) {
        this.referencePointId = referencePointId;
    }

    public long getReferencePointId() {
        return referencePointId;
    }
}
