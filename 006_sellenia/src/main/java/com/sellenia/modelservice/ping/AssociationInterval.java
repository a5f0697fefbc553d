package com.sellenia.modelservice.ping;

import java.util.Date;

/**
 * The time span during which a client stayed with one association.
 */
public class AssociationInterval {

    private final Association association;
    private final Date start;
    private final Date end;

    public AssociationInterval(Association association, Date start, Date end) {
        this.association = association;
        this.start = new Date(start.getTime());
        this.end = new Date(end.getTime());
    }

    public Association getAssociation() {
        return association;
    }

    /**
     * A copy, so callers cannot move the interval.
     */
    public Date getStart() {
        return new Date(start.getTime());
    }

    public Date getEnd() {
        return new Date(end.getTime());
    }

    @Override
    public String toString() {
        return association + " [" + start.getTime() + ", " + end.getTime() + ")";
    }
}
