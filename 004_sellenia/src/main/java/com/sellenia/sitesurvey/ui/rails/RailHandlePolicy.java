/*
 * Supplies handle candidates for the rail model: one point candidate per rail point and one
 * line-segment candidate per rail segment, each built with the shared model and transform. The
 * model and the transform are both required and checked at construction. Candidates are rebuilt
 * from the model's current contents on every call, so each result reflects the model as it is at
 * that moment.
 */
package com.sellenia.sitesurvey.ui.rails;

import com.sellenia.commons.geometry.transform.Transform;
import com.sellenia.commons.iterator.Elements;
import com.sellenia.commons.specification.Specification;
import com.sellenia.sitesurvey.model.rails.RailModel;
import com.sellenia.sitesurvey.model.rails.point.RailPoint;
import com.sellenia.sitesurvey.model.rails.segment.RailSegment;
import com.sellenia.sitesurvey.ui.handle.BaseHandlePolicy;
import com.sellenia.sitesurvey.ui.handle.LineSegmentHandleCandidate;
import com.sellenia.sitesurvey.ui.handle.PointHandleCandidate;
import com.sellenia.sitesurvey.ui.handle.PolyLineHandleCandidate;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class RailHandlePolicy extends BaseHandlePolicy {

    private final RailModel model;
    private final Transform transform;

    public RailHandlePolicy(RailModel model, Transform transform) {
        if (model == null) {
            throw new IllegalArgumentException("model: null");
        }
        if (transform == null) {
            throw new IllegalArgumentException("transform: null");
        }
        this.model = model;
        this.transform = transform;
    }

    @Override
    public Iterator<PointHandleCandidate> pointHandleCandidates() {
        // A new list on each call, so the returned iterator walks a snapshot that later changes to
        // the model do not alter.
        List<PointHandleCandidate> candidates = new LinkedList<PointHandleCandidate>();
        for (RailPoint railPoint : Elements.of(model.findAllRailPoints())) {
            candidates.add(new RailPointHandleCandidate(model, railPoint, transform));
        }
        return candidates.iterator();
    }

    @Override
    public Iterator<LineSegmentHandleCandidate> lineSegmentHandleCandidates() {
        List<LineSegmentHandleCandidate> candidates = new LinkedList<LineSegmentHandleCandidate>();
        // Each rail segment candidate gets the same transform, so hit testing for points and for
        // segments happens in one coordinate space.
        for (RailSegment railSegment : Elements.of(model.findAllRailSegments())) {
            candidates.add(new RailSegmentHandleCandidate(model, railSegment, transform));
        }
        return candidates.iterator();
    }

    @Override
    public Iterator<PolyLineHandleCandidate> polyLineHandleCandidates(Specification<PolyLineHandleCandidate> specification) {
        // Returns the base policy's result unchanged; this class adds no polyline candidates.
        return super.polyLineHandleCandidates(specification);
    }

 }
