/*
 * Supplies the handle system with candidates built from the wall repositories: one point candidate
 * per wall point and one segment candidate per wall segment, each tied to the wall service.
 */
package com.sellenia.sitesurvey.ui.wall;

import com.sellenia.commons.geometry.transform.Transform;
import com.sellenia.sitesurvey.model.walls.WallPoint;
import com.sellenia.sitesurvey.model.walls.WallSegment;
import com.sellenia.sitesurvey.service.wall.WallService;
import com.sellenia.sitesurvey.ui.handle.BaseHandlePolicy;
import com.sellenia.sitesurvey.ui.handle.LineSegmentHandleCandidate;
import com.sellenia.sitesurvey.ui.handle.PointHandleCandidate;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class WallHandlePolicy extends BaseHandlePolicy {

    private final WallService wallService;

    public WallHandlePolicy(WallService wallSystem, Transform transform) {
        this.wallService = wallSystem;
    }

    public Iterator<PointHandleCandidate> pointHandleCandidates() {
        // Each call builds a new list from the repository as it is at that moment, so the returned
        // iterator is a snapshot that later repository changes do not affect.
        List<PointHandleCandidate> candidateList = new ArrayList<PointHandleCandidate>();
        Iterator<WallPoint> iter = wallService.getWallPointRepository().findAll();
        while (iter.hasNext()) {
            WallPoint wallPoint = iter.next();
            candidateList.add(new WallPointHandleCandidate(wallService, wallPoint));
        }
        return candidateList.iterator();
    }

    public Iterator<LineSegmentHandleCandidate> lineSegmentHandleCandidates() {
    	// Same snapshot approach for segments; the order follows the repository's findAll
    	// iteration.
    	List<LineSegmentHandleCandidate> list = new ArrayList<LineSegmentHandleCandidate>();
    	Iterator<WallSegment> iter = wallService.getWallSegmentRepository().findAll();
    	while (iter.hasNext()) {
			WallSegment wallSegment = iter.next();
			list.add(new WallSegmentHandleCandidate(wallService, wallSegment));
		}
        return list.iterator();
    }
}
