/*
 * Splits a route of route.getCount() positions into equal segments, each stood for by a slot
 * placed at the segment's middle position. build must run before any lookup, because it fills the
 * segment arrays and the start and end offsets that getSegmentIndex, getSegmentAt and
 * forEachSegment rely on. When the route has no slots in one or both directions, build adds an
 * extra segment and extends the covered range half a segment past each open end.
 */
package com.sellenia.routing;

import java.util.List;

class RouteSegments {
    NodeStore route;
    SlotImpl[] segments;
    int segmentLength;
    double segmentSpan;

    int[] segmentOffsets;
    int startOffset;
    int endOffset;

    SlotImpl firstSegment;
    SlotImpl lastSegment;

    double[] direction = new double[2];
    double[] reverseDirection = new double[2];

    RouteSegments(NodeStore route) {
        this.route = route;
        segmentLength = route.getHead();
        // The span scales the segment length by the route's tail divided by 10000. build computes
        // it again once segmentLength changes.
        segmentSpan = (segmentLength * route.getTail()) / 10000.0d;
    }

    int build(int start) {
        boolean startMissing = route.getSlotsFor(Direction.BACKWARD).length == 0;
        boolean endMissing = route.getSlotsFor(Direction.FORWARD).length == 0;

        int total = route.getCount();
        // At least one segment is made, even when the route is shorter than the nominal segment
        // length.
        int actual = Math.max(total / segmentLength, 1);
        if ( startMissing && endMissing ) {
            actual += 1;
            // Example: total 100 with head 30 gives 3, then 4 segments of 33 starting at -16, with
            // midpoints 0, 33, 66 and 99.
            segmentLength = total / (actual - 1);
            startOffset = -segmentLength/2;
            endOffset = total + segmentLength/2;
        }
        else if ( startMissing ) {
            actual += 1;
            // An open end counts as half a segment. For example, total 100 with head 30 gives 4
            // segments of (int)(100/3.5) = 28.
            segmentLength = (int) (total / (actual - 0.5d));
            startOffset = -segmentLength/2;
            endOffset = total;
        }
        else if ( endMissing ) {
            actual += 1;
            segmentLength = (int) (total / (actual - 0.5d));
            startOffset = 0;
            endOffset = total + segmentLength/2;
        }
        else { // Complete
            segmentLength = total / actual;
            startOffset = 0;
            endOffset = total;
        }

        segments = new SlotImpl[actual];
        segmentOffsets = new int[segments.length];
        for ( int segId = 0; segId < segments.length; ++ segId ) {
            final int startOffset = this.startOffset + segId*segmentLength;
            int middleOffset = startOffset + (segmentLength >> 1);
            segmentOffsets[segId] = middleOffset;
            // Slot ids are handed out one after another from start, and build returns the next
            // free id.
            segments[segId] = new SlotImpl(start++, route.getPoint(middleOffset));
            segments[segId].setRailLocation(new RailLocation2(route.getSize(), middleOffset));
        }
        segmentSpan = (segmentLength * route.getTail()) / 10000.0d;
        for ( int i = 0; i < segments.length; ++ i ) {
            segments[i].setContexts(route.getValues(segmentOffsets[i]));
            // Areas use the span of the segment length computed above.
            segments[i].setArea(segmentSpan);
        }

        firstSegment = segments[0];
        lastSegment = segments[segments.length - 1];

        return start;
    }

    public void setDirection(double[] vector) {
        for ( int i = 0; i < 2; ++ i ) {
            direction[i] = vector[i];
            reverseDirection[i] = -vector[i];
        }
    }

    public int getSegmentOffset(int i) {
        return segmentOffsets[i];
    }

    public int getSegmentIndex(int offset) {
        // Offsets at or before the start map to 0, and offsets past the last segment map to the
        // final index.
        if ( offset <= startOffset ) return 0;
        else return Math.min(segments.length - 1, (offset - startOffset) / segmentLength);
    }

    public SlotImpl getSegmentAt(int offset) {
        if ( offset < startOffset ) return firstSegment;
        if ( offset >= endOffset ) return lastSegment;
        int index = (offset - startOffset) / segmentLength;
        if ( index >= segments.length ) return lastSegment;
        return segments[index];
    }


    public SlotImpl getFirstSegment() {
        return segments[0];
    }

    public SlotImpl getLastSegment() {
        return segments[segments.length - 1];
    }

    public void registerSegments(SlotImpl[] byId, List[] byFloor) {
        for ( int i = 0; i < segments.length; ++ i ) {
            byId[segments[i].id] = segments[i];
            byFloor[segments[i].getMapPoint().index].add(segments[i]);
        }
    }

    /**
     * Both end offsets are inclusive, so the segments that contain them are visited as well.
     */
    public void forEachSegment(int startOffset, int endOffset, SlotListener target) {
        int startSeg = getSegmentIndex(startOffset);
        int endSeg = getSegmentIndex(endOffset);
        for ( int i = startSeg; i <= endSeg; ++ i ) {
            target.accept(segments[i]);
        }
    }

    public int getFirstSegmentStart() {
        return segments[0].railLocation.offset;
    }

    public int getRemainingLength() {
        return route.getCount() - segments[segments.length - 1].railLocation.offset;
    }

    public int getLastOffset() {
        return getSegmentOffset(segments.length - 1);
    }
}
