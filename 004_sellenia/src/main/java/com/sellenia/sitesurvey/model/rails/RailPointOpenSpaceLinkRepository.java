/*
 * Stores rail-point-to-open-space links as undoable values and answers lookups from either side of
 * a link by scanning the stored links. containsLink asks the base store whether it holds a newly
 * built link for the pair. linkRailPointsToNearestSegment applies a per-link projection to every
 * link of one open space.
 */
package com.sellenia.sitesurvey.model.rails;

import com.sellenia.sitesurvey.model.rails.openspace.LinkByOpenSpaceSpecification;
import com.sellenia.sitesurvey.model.rails.openspace.OpenSpace;
import com.sellenia.sitesurvey.model.rails.openspace.RailPointOpenSpaceLink;
import com.sellenia.sitesurvey.model.rails.point.RailPoint;
import com.sellenia.survey.repository.UndoableBaseValueRepository;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class RailPointOpenSpaceLinkRepository extends UndoableBaseValueRepository<RailPointOpenSpaceLink> {

    public boolean includesLinkWithRailPoint(RailPoint railPoint) {
        // Stops at the first link that names the point, and returns false for an empty store.
        for (RailPointOpenSpaceLink each : elements) {
            if (each.linksRailPoint(railPoint)) {
                return true;
            }
        }
        return false;
    }

    public Iterator<RailPointOpenSpaceLink> findLinksByOpenSpace(OpenSpace space) {
        return findAll(new LinkByOpenSpaceSpecification(space));
    }

    public RailPointOpenSpaceLink findLinkByRailPoint(RailPoint railPoint) {
        // Returns the first matching link in iteration order, so any later link for the same point
        // is not returned here; null means no link names the point.
        for (RailPointOpenSpaceLink each : allElements()) {
            if (each.linksRailPoint(railPoint)) {
                return each;
            }
        }
        return null;
    }

    public boolean containsLink(RailPoint railPoint, OpenSpace openSpace) {
        return contains(new RailPointOpenSpaceLink(railPoint, openSpace));
    }

    public Iterator<RailPoint> findRailPointsLinkedTo(OpenSpace openSpace) {
        List<RailPoint> results = new LinkedList<RailPoint>();
        // Matches are copied into a new list, so the returned iterator does not follow later
        // changes to the store. A point appears once for each matching link.
        for (RailPointOpenSpaceLink each : elements) {
            if (each.linksOpenSpace(openSpace)) {
                results.add(each.getRailPoint());
            }
        }
        return results.iterator();
    }

    public void linkRailPointsToNearestSegment(OpenSpace openSpace) {
        Iterator<RailPointOpenSpaceLink> iter = findLinksByOpenSpace(openSpace);
        while (iter.hasNext()) {
            RailPointOpenSpaceLink each = iter.next();
            // Each link moves only its own rail point, so links to other open spaces are left
            // untouched.
            each.projectRailPointOnToNearestSegment();
        }
    }

}
