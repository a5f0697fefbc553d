/*
 * Warns about each open space on a map that a rail segment passes through, one warning per space.
 * The finder loads the map's open spaces and keeps only those where hasOverlappingRails finds a
 * segment whose line, after inset(2), intersects the space's area polygon.
 */
package com.sellenia.sitesurvey.model.rails.problems;

import com.sellenia.commons.collections.CollectionUtils;
import com.sellenia.commons.geometry.LineSegment;
import com.sellenia.sitesurvey.model.rails.RailModel;
import com.sellenia.sitesurvey.model.rails.RailSegmentByMapSpecification;
import com.sellenia.sitesurvey.model.rails.openspace.OpenSpace;
import com.sellenia.sitesurvey.model.rails.openspace.OpenSpaceByMapSpecification;
import com.sellenia.sitesurvey.model.rails.segment.RailSegment;
import com.sellenia.survey.model.map.Map;

import java.text.MessageFormat;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class RailOverlapsOpenSpace extends OpenSpaceWarning {

    public RailOverlapsOpenSpace(OpenSpace openspace) {
        super(MessageFormat.format(Messages.getString("RailOverlapsOpenSpace.message"),
                openspace.getMap().getName()), openspace);
    }

    @Override
    public String toString() {
        return "Warning: Rail overlaps an Open Space on Map " + getMap().getName();
    }

    public static List<OpenSpaceWarning> getRailsOverlappingOpenSpacesProblemsOnMap(Map map, RailModel railModel) {
        List<OpenSpaceWarning> problems = new LinkedList<>();

        List<OpenSpace> openSpacesOverlappingWithRails = findOpenSpacesWithOverlappingRails(map, railModel);
        for (OpenSpace openSpace : openSpacesOverlappingWithRails) {
            problems.add(new RailOverlapsOpenSpace(openSpace));
        }
        return problems;
    }

    private static List<OpenSpace> findOpenSpacesWithOverlappingRails(Map map, RailModel railModel) {
        List<OpenSpace> danglingOpenSpaces = CollectionUtils.listFrom(railModel.findAllOpenSpaces(new OpenSpaceByMapSpecification(map)));
        for (Iterator<OpenSpace> spaceIter = danglingOpenSpaces.iterator(); spaceIter.hasNext(); ) {
            OpenSpace openSpace = spaceIter.next();
            // The segment list is fetched again for every open space, from that space's own map.
            List<RailSegment> segmentsOnMap = CollectionUtils.listFrom(railModel.findAllRailSegments(new RailSegmentByMapSpecification(openSpace.getMap())));
            if (!hasOverlappingRails(openSpace, segmentsOnMap)) {
                spaceIter.remove();
            }
        }
        return danglingOpenSpaces;
    }

    /**
     * With no segments this returns false. On a map without rails, every open space is therefore
     * removed and none are reported.
     */
    private static boolean hasOverlappingRails(OpenSpace openSpace, List<RailSegment> railSegments) {

        for (RailSegment railSegment : railSegments) {
            // The intersection test uses the line produced by inset(2), not the segment's full
            // line.
            LineSegment shortenedLineSegment = railSegment.asLineSegment().inset(2);
            if (openSpace.getArea().asPolygon().intersects(shortenedLineSegment)) {
                // Stops at the first intersecting segment; one hit is enough for the warning.
                return true;
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        // Uses the inherited comparison, which includes the single open space held in the base
        // class's set.
        return super.equals(obj);
    }

}
