/*
 * Supplies the handle candidates for every zone in the repository: one point candidate per zone
 * point, one segment candidate per zone segment, and one polygon candidate per zone that passes
 * the given specification. Each method rebuilds its list from repository.findAll on every call, so
 * the result reflects the repository at call time. Each candidate gets the same repository and
 * command executor, which it passes on to the handles it creates.
 */
package com.sellenia.sitesurvey.ui.zone.handle;

import com.sellenia.commons.iterator.Elements;
import com.sellenia.commons.specification.Specification;
import com.sellenia.sitesurvey.command.CommandExecutor;
import com.sellenia.sitesurvey.model.zone.Zone;
import com.sellenia.sitesurvey.model.zone.ZonePoint;
import com.sellenia.sitesurvey.model.zone.ZoneRepository;
import com.sellenia.sitesurvey.model.zone.ZoneSegment;
import com.sellenia.sitesurvey.ui.handle.BaseHandlePolicy;
import com.sellenia.sitesurvey.ui.handle.LineSegmentHandleCandidate;
import com.sellenia.sitesurvey.ui.handle.PointHandleCandidate;
import com.sellenia.sitesurvey.ui.handle.PolygonHandleCandidate;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class ZoneHandlePolicy extends BaseHandlePolicy {

    private final ZoneRepository repository;
    private final CommandExecutor commandExecutor;

    public ZoneHandlePolicy(ZoneRepository repository, CommandExecutor commandExecutor) {
        this.repository = repository;
        this.commandExecutor = commandExecutor;
    }

    @Override
    public Iterator<PointHandleCandidate> pointHandleCandidates() {
        // The list is built in full before returning, so the iterator walks a snapshot of the
        // zones at call time; an empty repository gives an empty iterator.
        List<PointHandleCandidate> result = new LinkedList<PointHandleCandidate>();
        Iterator<Zone> zoneIter = repository.findAll();
        for (Zone zone : Elements.of(zoneIter)) {
            Iterator<ZonePoint> zonePointIter = zone.zonePointIterator();
            for (ZonePoint point : Elements.of(zonePointIter)) {
                result.add(new ZonePointHandleCandidate(repository, point, commandExecutor));
            }
        }
        return result.iterator();
    }

    @Override
    public Iterator<LineSegmentHandleCandidate> lineSegmentHandleCandidates() {
        List<LineSegmentHandleCandidate> result = new LinkedList<LineSegmentHandleCandidate>();
        // Segments come from each zone's own iterator, so a zone adds as many candidates as it
        // reports segments.
        for (Zone zone : Elements.of(repository.findAll())) {
            Iterator<ZoneSegment> segmentIter = zone.zoneSegmentIterator();
            for (ZoneSegment segment : Elements.of(segmentIter)) {
                result.add(new ZoneSegmentHandleCandidate(segment, repository, commandExecutor));
            }
        }
        return result.iterator();
    }

    @Override
    public Iterator<PolygonHandleCandidate> polygonHandleCandidates(Specification<PolygonHandleCandidate> spec) {
        List<PolygonHandleCandidate> result = new LinkedList<PolygonHandleCandidate>();
        for (Zone zone : Elements.of(repository.findAll())) {
            ZonePolygonHandleCandidate candidate = new ZonePolygonHandleCandidate(zone, repository, commandExecutor);
            // Filtering happens per zone before the candidate is kept; a zone that fails the spec
            // adds no candidate.
            if (spec.matches(candidate)) {
                result.add(candidate);
            }
        }
        return result.iterator();
    }

}
