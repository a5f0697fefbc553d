/*
 * Holds one survey's measured positions as a time-ordered array and answers where the survey was
 * at a given time. The constructor drops measurements whose time does not increase, records start
 * and stop times, and copies the rest into the array. binarySearch finds the pair of indices
 * around a timestamp, interpolateAt turns that pair into measurements, and interpolateMapPoint
 * blends their coordinates.
 */
package com.sellenia.routing;

import com.sellenia.modelservice.MapPoint;
import com.sellenia.modelservice.MapPositionMeasurement;
import com.sellenia.positioning.model.survey.SurveyRoute;
import com.sellenia.positioning.model.survey.SurveyRouteBrowser;

import java.util.List;
import java.util.ListIterator;

import org.apache.log4j.Logger;

public class SurveyRouteImpl implements SurveyRoute {

    public final long surveyId;
    private boolean sorted = false;

    /**
     * Both the search and the interpolation rely on this array's timestamp order.
     */
    MapPositionMeasurement[] measurements;
    /**
     * These start at opposite extremes so the first kept measurement sets both; with no
     * measurements they keep those extreme values.
     */
    long stopTime  = Long.MIN_VALUE;
    long startTime = Long.MAX_VALUE;
    private static final Logger logger = Logger.getLogger("com.sellenia.positioning.model.survey");


    public SurveyRouteImpl(long id, List routePoints) {
        this.surveyId = id;
        // enforce times to be increasing / remove jitter
        long lastTime = 0;
        // The caller's list is edited in place through the iterator. For times 100, 100, 90, 150
        // the list becomes 100, 150. Because lastTime starts at 0, filtering begins only after a
        // point with a positive time has been kept.
        ListIterator it = routePoints.listIterator();
        while (it.hasNext()) {
            MapPositionMeasurement point = (MapPositionMeasurement)it.next();
            long time = point.getTimestamp().getTime();
            if (lastTime > 0 && time <= lastTime)
                it.remove();
            else {
                lastTime = time;
                // Tracks the earliest and latest kept times; with positive timestamps these are
                // the first and last array entries.
                if (time < this.startTime)
                    this.startTime = time;
                if (time > this.stopTime)
                    this.stopTime = time;
            }
        }
        this.measurements = new MapPositionMeasurement[routePoints.size()];
        routePoints.toArray(this.measurements);
    }

    /**
     * @param result
     *           The indices of the two points in the current array pointing on
     *           the distance between which the timestamp lies. If the timestamp lies
     *           outside at either end, -1 is returned for the missing side.
     *           This will guide the calling method to a correct
     *           approach for creating a MapPoint out of this result array.
     */
    public void binarySearch(long timestamp, int[] result) {

        final int FIRST_IDX        = 0;
        final int NOT_INIT         = -1;

        int lowerBound = 0;
        int upperBound = this.measurements.length;
        int currentIndex = 0;
        int nro_iterations = 0;

        // One or two points are answered directly. One point gives [0, -1]. With two points, a
        // time before the first gives [0, -1], a time between them gives [0, 1], and a later time
        // gives [1, -1].
        if( this.measurements.length == 1 ) {
            result[0] = 0;
            result[1] = -1;
            return;
        } else if( this.measurements.length == 2) {
            if(this.measurements[0].getTimestamp().getTime() > timestamp) {
                result[0] = 0;
                result[1] = -1;
                return;
            } else if(this.measurements[0].getTimestamp().getTime() <= timestamp && this.measurements[1].getTimestamp().getTime()
            >= timestamp ) {
                result[0] = 0;
                result[1] = 1;
                return;
            } else if(this.measurements[1].getTimestamp().getTime() < timestamp ) {
                result[1] = NOT_INIT;
                result[0] = 1;
                return;
            }

        }

        // The unsigned shift keeps the midpoint correct even if the sum overflows int. Example
        // with times 10, 20, 30, 40, 50 and timestamp 35: the first midpoint is 2, and 35 lies in
        // [30, 40], which gives [2, 3].
        do {
            // number of positions > 2
            currentIndex = (upperBound + lowerBound) >>> 1;
            // The two pair checks need a neighbour on each side, so they run only at interior
            // indices; a timestamp equal to a stored time matches the upper pair first.
            if (currentIndex > FIRST_IDX
                && currentIndex < this.measurements.length-1) {
                if (timestamp <= this.measurements[currentIndex+1].getTimestamp().getTime() && timestamp >= this.measurements[currentIndex].getTimestamp().getTime()) {
                    result[0] = currentIndex;
                    result[1] = currentIndex+1;
                    return;
                } else if (timestamp <= this.measurements[currentIndex].getTimestamp().getTime() && timestamp >= this.measurements[currentIndex-1].getTimestamp().getTime()) {
                    result[0] = currentIndex-1;
                    result[1] = currentIndex;
                    return;
                }
            } // end if

            // A midpoint at either end of the array stops the search. Timestamp 60 over times 10
            // to 50 raises lowerBound to 2 and then 3, and midpoint 4 yields [4, -1]. Timestamp 5
            // lowers upperBound to 2 and then 1, and midpoint 0 yields [-1, 0].
            if (timestamp > this.measurements[currentIndex].getTimestamp().getTime()) {
                // breather; check if currentIndex at the end of array and then return  or break.
                if(currentIndex == this.measurements.length-1) {
                    result[0] = currentIndex;
                    result[1] = NOT_INIT;
                    return;
                } else if ( currentIndex == FIRST_IDX) {
                    result[0] = NOT_INIT;
                    result[1] = currentIndex;
                    return;
                }
                lowerBound = currentIndex;
            } else if (timestamp <= this.measurements[currentIndex].getTimestamp().getTime()){
                // breather; check if currentIndex at either end of array and then return.
                if(currentIndex == this.measurements.length-1) {
                    result[0] = currentIndex;
                    result[1] = NOT_INIT;
                    return;
                } else  if ( currentIndex == FIRST_IDX ) {
                    result[0] = NOT_INIT;
                    result[1] = currentIndex;
                    return;
                }
                upperBound = currentIndex;
            }

            // Have a look that something went wrong
            if (nro_iterations++ > this.measurements.length+1) {
                if(logger.isDebugEnabled()) {
                    logger.debug("Internal error @ MapPositionTimeseries.binarySearch() : Forced search halt due to an infinite loop");
                    logger.debug("timestamp=" + timestamp
                        + " m[current]=" + this.measurements[currentIndex].getTimestamp().getTime());
                    logger.debug("lowerBound = "
                        + lowerBound + " currentIndex=" + currentIndex + " upperBound="
                        + upperBound);
                    logger.debug("\tmapPosMeasurements.length=" + this.measurements.length);
                    logger.debug("mapPosMeasuremnts[lower]="
                        + this.measurements[lowerBound].getTimestamp().getTime());
                    logger.debug("mapPosMeasurements[upper]="
                        + this.measurements[upperBound].getTimestamp().getTime());
                }
                // Reached once more than length + 1 earlier passes have run; breaking leaves
                // result as the caller passed it.
                break;
            }

        } while (true);
    }

    MapPoint interpolateAt(long timestamp, int[] indices) {
        MapPositionMeasurement before, after;
        // An index of -1 becomes a null side, which interpolateMapPoint treats as the start or end
        // border of the route.
        if (indices[0] == -1) {
            before = null;
        } else {
            before = this.measurements[indices[0]];
        }
        if (indices[1] == -1) {
            after = null;
        } else {
            after = this.measurements[indices[1]];
        }
        return interpolateMapPoint(before, after, timestamp);
    }

    MapPoint interpolateMapPoint(MapPositionMeasurement p1,
        MapPositionMeasurement p2, long timestamp) {
        double tmesta;
        double x1, x2, y1, y2;
        long p1Time;
        long p2Time;

        if (p1 == null && p2 == null) {
            // as a precaution check for nulls
            System.err.println("Internal error @ interpolateMapPoint...");
            return null;
        }

        // check if either of the points has a belief of less than 10^-7
        if ((p1 != null && p1.getBelief() < 1E-7) ||
            (p2 != null && p2.getBelief() < 1E-7)) {
            // A belief below 1e-7 on either present measurement makes the result null, even when
            // the other side is present.
            return null;
        }

        // take care of borders of the measurement set
        if (p1 == null) {
            // At a border, the single present measurement's map id and coordinates are copied into
            // a new MapPoint, and the timestamp is ignored.
            return new MapPoint(p2.getMapPoint().getMapId(),
                                p2.getMapPoint().getX(),
                                p2.getMapPoint().getY() );
        } else if (p2 == null) {
            return new MapPoint(p1.getMapPoint().getMapId(),
                                p1.getMapPoint().getX(),
                                p1.getMapPoint().getY());
        }

        // get map coordinates for both points
        x1 = p1.getMapPoint().getX();
        y1 = p1.getMapPoint().getY();
        x2 = p2.getMapPoint().getX();
        y2 = p2.getMapPoint().getY();

        // get timestamps
        p1Time = p1.getTimestamp().getTime();
        // The fraction is 0 at p1 and 1 at p2 and is clamped: it is 1 after p2 or when both times
        // are equal, and 0 at or before p1. Example: p1 at time 1000 with (0, 0), p2 at 2000 with
        // (10, 20), and timestamp 1250 give 0.25 and the point (2.5, 5).
        p2Time = p2.getTimestamp().getTime();

        // Perform actual interpolation
        if (p2Time < timestamp || p1Time == p2Time) {
            tmesta = 1d;
        } else if (p1Time > timestamp || p1Time == timestamp) {
            tmesta = 0d;
        } else {
            tmesta = (double)(timestamp - p1Time) / (p2Time - p1Time);
        }

        if (p1.getMapPoint().getMapId() == p2.getMapPoint().getMapId()) {
            return new MapPoint(
                p1.getMapPoint().getMapId(), 
                (tmesta * (x2 - x1) + x1),
                (tmesta * (y2 - y1) + y1));
        }
        // Points on different maps are not blended; the result snaps to the side nearer in time,
        // and a fraction of exactly 0.5 goes to the earlier one.
        if (tmesta > .5d) {
            // Choose the later map
            return new MapPoint(p2.getMapPoint().getMapId(), x2, y2);
        }
        // Choose the earlier map
        return new MapPoint(p1.getMapPoint().getMapId(), x1, y1);

    }

    // -------------------------------------------------------------------------
    // Implementation of SurveyRoute interface
    // -------------------------------------------------------------------------

    @Override
    public SurveyRouteBrowser createBrowser() {
        // The browser receives this route itself; the other overload also passes a time offset.
        return new SurveyRouteBrowserImpl(this);
    }

    @Override
    public SurveyRouteBrowser createBrowser(long timeOffset) {
        return new SurveyRouteBrowserImpl(this, timeOffset);
    }

    @Override
    public long getStartTime() { return this.startTime; }

    @Override
    public long getStopTime() { return this.stopTime; }

    @Override
    public long getSurveyID() { return this.surveyId; }



}
