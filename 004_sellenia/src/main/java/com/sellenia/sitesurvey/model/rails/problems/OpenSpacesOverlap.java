/*
 * Gathers every open space on a map whose area polygon intersects another open space's polygon,
 * and reports them together as one warning. getOverlappingOpenSpaceProblemsOnMap returns a list
 * with at most one warning, and an empty list when nothing overlaps.
 */
package com.sellenia.sitesurvey.model.rails.problems;

import com.sellenia.commons.collections.CollectionUtils;
import com.sellenia.commons.geometry.Polygon;
import com.sellenia.sitesurvey.model.rails.RailModel;
import com.sellenia.sitesurvey.model.rails.openspace.OpenSpace;
import com.sellenia.sitesurvey.model.rails.openspace.OpenSpaceByMapSpecification;
import com.sellenia.survey.model.map.Map;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class OpenSpacesOverlap extends OpenSpaceWarning {

    public OpenSpacesOverlap(Set<OpenSpace> openSpaces) {
        // The map is worked out here for the message and again in the base constructor. An empty
        // or mixed-map set throws IllegalArgumentException before the base class is built.
        super(MessageFormat.format(Messages.getString("OpenSpacesOverlap.message"),
                mapForSpaces(openSpaces).getName()), openSpaces);
    }

    @Override
    public String toString() {
        return "Warning: Overlapping Open Spaces on Map " + getMap().getName();
    }

    public static List<OpenSpaceWarning> getOverlappingOpenSpaceProblemsOnMap(Map map, RailModel railModel) {
        List<OpenSpaceWarning> problems = new ArrayList<>();
        Iterator<OpenSpace> openSpaces = railModel.findAllOpenSpaces(new OpenSpaceByMapSpecification(map));

        Set<OpenSpace> overlappingOpenSpaces = anyOpenSpacesOverLap(CollectionUtils.listFrom(openSpaces));
        // This guard is required: building the warning from an empty set would throw instead of
        // simply reporting nothing.
        if (overlappingOpenSpaces.size() > 0) {
            problems.add(new OpenSpacesOverlap(overlappingOpenSpaces));
        }
        return problems;
    }

    private static Set<OpenSpace> anyOpenSpacesOverLap(List<OpenSpace> openSpacesList) {
        Set<OpenSpace> overlappingOpenSpaces = new HashSet<>();
        OpenSpace[] openSpaces = openSpacesList.toArray(new OpenSpace[0]);
        for (int i = 0; i < openSpaces.length; i++) {
            // Starting j at i + 1 compares each unordered pair once, giving n(n-1)/2 checks. For
            // example, four spaces need six comparisons.
            for (int j = i + 1; j < openSpaces.length; j++) {
                // Both polygons are rebuilt from the areas for every pair rather than once per
                // space.
                Polygon polygon1 = openSpaces[i].getArea().asPolygon();
                Polygon polygon2 = openSpaces[j].getArea().asPolygon();
                if (polygon1.intersects(polygon2)) {
                    // The set removes duplicates. If A overlaps both B and C, the result is {A, B,
                    // C} in a single warning.
                    overlappingOpenSpaces.add(openSpaces[i]);
                    overlappingOpenSpaces.add(openSpaces[j]);
                }
            }
        }
        return overlappingOpenSpaces;
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        return super.equals(obj);
    }
}
