/*
 * Base warning for one or more open spaces that must all lie on the same map. The constructor
 * works out that map from the set and hands it to MapRelatedWarning. It rejects an empty set, or
 * spaces on different maps, with IllegalArgumentException. The spaces are kept behind a read-only
 * view, and equality adds the set's contents to the base comparison.
 */
package com.sellenia.sitesurvey.model.rails.problems;

import com.sellenia.sitesurvey.model.map.problems.MapRelatedWarning;
import com.sellenia.sitesurvey.model.rails.openspace.OpenSpace;
import com.sellenia.survey.model.map.Map;

import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.Set;

public class OpenSpaceWarning extends MapRelatedWarning {

    private final Set<OpenSpace> openSpaces;

    protected OpenSpaceWarning(String description, OpenSpace openSpace) {
        // A single space becomes a one-element set, so both constructors share the same map check.
        this(description, Collections.singleton(openSpace));
    }

    protected OpenSpaceWarning(String description, Set<OpenSpace> openSpaces) {
        super(description, mapForSpaces(openSpaces));
        this.openSpaces = Collections.unmodifiableSet(openSpaces);
    }

    /**
     * Protected and static so subclasses can find the map before calling super, for example to put
     * its name into their message, as OpenSpacesOverlap does.
     */
    protected static Map mapForSpaces(Set<OpenSpace> openSpaces) {
        return getCommonMap(openSpaces);
    }

    private static Map getCommonMap(Collection<OpenSpace> openSpaces) {
        if (openSpaces.isEmpty()) {
            throw new IllegalArgumentException("no openSpaces listed");
        }

        Iterator<OpenSpace> openSpaceIter = openSpaces.iterator();
        // The first space's map is the reference. For spaces on maps A, A and B, the third one
        // fails the check.
        Map map = openSpaceIter.next().getMap();
        while (openSpaceIter.hasNext()) {
            OpenSpace openSpace = openSpaceIter.next();
            if (!openSpace.getMap().equals(map)) {
                throw new IllegalArgumentException("not all given openspaces are on the same map");
            }
        }

        return map;
    }

    public Set<OpenSpace> getOpenSpaces() {
        return openSpaces;
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (!super.equals(obj)) {
            return false;
        }

        OpenSpaceWarning that = (OpenSpaceWarning) obj;
        // Sets are compared by contents, so two warnings over the same spaces are equal whatever
        // the iteration order.
        return that.openSpaces.equals(openSpaces);
    }

}
