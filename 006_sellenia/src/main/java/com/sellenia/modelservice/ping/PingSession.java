package com.sellenia.modelservice.ping;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * The pings and association changes recorded during one survey.
 */
public class PingSession {

    private final long surveyId;
    private final List<Ping> pings = new ArrayList<Ping>();
    private final List<AssociationInterval> associationIntervals = new ArrayList<AssociationInterval>();

    public PingSession(long surveyId) {
        this.surveyId = surveyId;
    }

    public long getSurveyId() {
        return surveyId;
    }

    /**
     * In the order they were added; read-only.
     */
    public Iterator<Ping> allPings() {
        return Collections.unmodifiableList(pings).iterator();
    }

    public Iterator<AssociationInterval> allAssociationIntervals() {
        return Collections.unmodifiableList(associationIntervals).iterator();
    }
}
