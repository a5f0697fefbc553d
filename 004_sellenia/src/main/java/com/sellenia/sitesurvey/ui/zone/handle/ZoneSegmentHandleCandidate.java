/*
 * Offers one zone segment as a line segment handle candidate. It maps both end points through the
 * given transform to build a LineSegment and creates a ZonePointHandle for each end. It uses the
 * map of the segment's zone to tell whether the segment lies on a given map. Candidates are equal
 * when they wrap equal segments.
 */
package com.sellenia.sitesurvey.ui.zone.handle;

import com.sellenia.commons.geometry.LineSegment;
import com.sellenia.commons.geometry.Point;
import com.sellenia.commons.geometry.transform.Transform;
import com.sellenia.sitesurvey.command.CommandExecutor;
import com.sellenia.sitesurvey.model.zone.ZoneRepository;
import com.sellenia.sitesurvey.model.zone.ZoneSegment;
import com.sellenia.sitesurvey.ui.handle.Handle;
import com.sellenia.sitesurvey.ui.handle.LineSegmentHandleCandidate;
import com.sellenia.survey.model.map.Map;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ZoneSegmentHandleCandidate extends LineSegmentHandleCandidate {

	private final ZoneSegment segment;
	private final ZoneRepository repository;
	private final CommandExecutor commandExecutor;

	public ZoneSegmentHandleCandidate(ZoneSegment segment, ZoneRepository repository, CommandExecutor commandExecutor) {
		// Repository and executor must be non-null, else an IllegalArgumentException names the one
		// that failed.
		if (repository == null) {
			throw new IllegalArgumentException("repository: null");
		}
		if (commandExecutor == null) {
			throw new IllegalArgumentException("commandExecutor: null");
		}
		this.repository = repository;
		this.segment = segment;
		this.commandExecutor = commandExecutor;
	}

	@Override
	public LineSegment toLineSegment(Transform transform) {
		// Both ends go through the same transform, so the returned segment is in the transform's
		// output coordinates.
		Point<Double> p1 = transform.transform(segment.getP1().getPoint());
		Point<Double> p2 = transform.transform(segment.getP2().getPoint());
		return new LineSegment(p1, p2);
	}

	@Override
	public Iterator<Handle> createHandles() {
		// Capacity 2: one handle for each end, P1 first, then P2.
		List<Handle> handles = new ArrayList<Handle>(2);
		handles.add(new ZonePointHandle(repository, segment.getP1(), commandExecutor));
		handles.add(new ZonePointHandle(repository, segment.getP2(), commandExecutor));
		return handles.iterator();
	}

	@Override
	public boolean hasBothEndsOnMap(Map map) {
		// Decided by the map of the zone alone; the end points are not checked one by one.
		return segment.getZone().getMap().equals(map);
	}

	@Override
	public int hashCode() {
		// A constant hash stays consistent with equals, which compares by segment.
		return 0;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == null) {
			return false;
		} else if (!obj.getClass().equals(this.getClass())) {
			return false;
		} else {
			ZoneSegmentHandleCandidate that = (ZoneSegmentHandleCandidate) obj;
			return that.segment.equals(segment);
		}
	}
}
