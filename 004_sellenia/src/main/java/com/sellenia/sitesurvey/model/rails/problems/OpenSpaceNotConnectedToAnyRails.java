/*
 * Warns about open spaces on a map that no rail point links to, one warning per space. The finder
 * loads the map's open spaces from the rail model and drops every space that has a link. If the
 * map has no rail segments at all, it drops every space, so a map without rails yields no warnings
 * here. Equality adds the stored open space to the base class comparison.
 */
package com.sellenia.sitesurvey.model.rails.problems;

import com.sellenia.commons.collections.CollectionUtils;
import com.sellenia.sitesurvey.model.rails.RailModel;
import com.sellenia.sitesurvey.model.rails.RailSegmentByMapSpecification;
import com.sellenia.sitesurvey.model.rails.openspace.OpenSpace;
import com.sellenia.sitesurvey.model.rails.openspace.OpenSpaceByMapSpecification;
import com.sellenia.sitesurvey.model.rails.openspace.RailPointOpenSpaceLink;
import com.sellenia.sitesurvey.model.rails.segment.RailSegment;
import com.sellenia.survey.model.map.Map;

import java.text.MessageFormat;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class OpenSpaceNotConnectedToAnyRails extends OpenSpaceWarning {

    /**
     * Kept alongside the base class's singleton set so equals and toString can reach the space
     * directly.
     */
    private final OpenSpace openspace;

    public OpenSpaceNotConnectedToAnyRails(OpenSpace openspace) {
        super(MessageFormat.format(Messages.getString("OpenSpaceNotConnectedToAnyRails.message"), openspace.getMap().getName()),
                openspace);
        this.openspace = openspace;
    }

    @Override
    public String toString() {
        return "Warning: Open space on map " + openspace.getMap().getName() + " not connected to any rails";
    }

    public static List<OpenSpaceWarning> getUnconnectedOpenSpaceProblemsOnMap(Map map, RailModel railModel) {
        List<OpenSpaceWarning> problems = new LinkedList<>();

        List<OpenSpace> danglingOpenSpaces = findOpenSpacesWithNoRailsAttached(map, railModel);
        for (OpenSpace openSpace : danglingOpenSpaces) {
            problems.add(new OpenSpaceNotConnectedToAnyRails(openSpace));
        }
        return problems;
    }

    private static List<OpenSpace> findOpenSpacesWithNoRailsAttached(Map map, RailModel railModel) {
        List<OpenSpace> danglingOpenSpaces = CollectionUtils.listFrom(railModel.findAllOpenSpaces(new OpenSpaceByMapSpecification(map)));
        // Removing through the iterator filters the list in place; removing from the list inside a
        // for-each loop would throw ConcurrentModificationException.
        for (Iterator<OpenSpace> spaceIter = danglingOpenSpaces.iterator(); spaceIter.hasNext(); ) {
            OpenSpace openSpace = spaceIter.next();
            // mapHasNoRails does not depend on the space, yet it is asked again for each one. For
            // example, a map with three open spaces and no segments has all three removed, giving
            // an empty result.
            if (openSpaceIsLinked(openSpace, railModel) || mapHasNoRails(map, railModel)) {
                spaceIter.remove();
            }
        }
        return danglingOpenSpaces;
    }

    private static boolean mapHasNoRails(Map map, RailModel railModel) {
        Iterator<RailSegment> railSegments = railModel.findAllRailSegments(new RailSegmentByMapSpecification(map));
        // Only whether at least one segment exists matters, so the iterator is never advanced.
        return !railSegments.hasNext();
    }

    private static boolean openSpaceIsLinked(OpenSpace openSpace, RailModel railModel) {
        Iterator<RailPointOpenSpaceLink> linksByOpenSpace = railModel.findLinksByOpenSpace(openSpace);
        // A single link is enough to count the space as connected.
        return linksByOpenSpace.hasNext();
    }

    @Override
    public int hashCode() {
        // Reusing the base hash stays consistent with equals, because objects equal here must
        // first be equal under super.equals.
        return super.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (!super.equals(obj)) {
            return false;
        }

        OpenSpaceNotConnectedToAnyRails that = (OpenSpaceNotConnectedToAnyRails) obj;
        return that.openspace.equals(openspace);
    }

}
