/*
 * Abstract handle candidate for an area; subclasses decide whether a position falls inside it and
 * create its handles.
 */
package com.sellenia.sitesurvey.ui.handle;

import com.sellenia.survey.model.map.Position;

import java.util.Iterator;

public abstract class PolygonHandleCandidate extends HandleCandidate {

    public abstract boolean includes(Position position);

    @Override
    public abstract Iterator<Handle> createHandles();

}
