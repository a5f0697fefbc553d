package com.sellenia.routing;

import com.sellenia.modelservice.MapPoint;
import com.sellenia.positioning.model.survey.SurveyRouteBrowser;

/**
 * Class for browsing survey route.
 * <p>
 * An object for browsing survey route at arbitrary time instants. This allows
 * moving forward and backward in time efficiently.
 * <p>
 * Moreover this class supports easy browsing of the actual data points in route
 * using {@link #moveToNextRoutePoint()}.
 */
class SurveyRouteBrowserImpl implements SurveyRouteBrowser {

    /**
     * the route to browse
     */
    final SurveyRouteImpl route;

    /**
     * the "indices" of the previous and next route points surrounding current
     * time
     */
    private int[] pointIndices;

    /**
     * Current time noted by this browser.
     */
    long currentTime = 0;
    
    
    /**
     * Current map point by interpolation at current time.
     */
    MapPoint currentPoint = new TaggedMapPoint(); 

    /**
     * constructor by a SurveyRoute
     * 
     * @param surveyRoute
     * @param initialAbsoluteTime the time to start browsing at
     */
    SurveyRouteBrowserImpl(SurveyRouteImpl surveyRoute, long initialAbsoluteTime) {
        // The route may be empty here, because this constructor does no length check before
        // searching.
        route = surveyRoute;
        pointIndices = new int[2];
        currentTime = initialAbsoluteTime;
        // pointIndices is handed to binarySearch and then read by interpolateAt, so the search
        // must come before the interpolation.
        route.binarySearch(currentTime, pointIndices);
        currentPoint = route.interpolateAt(currentTime, pointIndices);
    }

    /**
     * constructor by a SurveyRoute
     * 
     * @param surveyRoute
     */
    public SurveyRouteBrowserImpl(SurveyRouteImpl surveyRoute) {
        // pointIndices must be allocated before moveToBegin, which writes both slots whenever the
        // route has points.
        route = surveyRoute;
        pointIndices = new int[2];
        currentTime = 0;
        moveToBegin();
    }


    /**
     * An unchanged time returns true without recomputing currentPoint.
     */
    @Override
    public boolean moveTo(long newTime) {
        if (newTime > currentTime) {
            return seekForward(newTime);
        } else if (newTime < currentTime) {
            return seekBackward(newTime);
        } else {
            return true;
        }
    }

    /**
     * pointIndices[1] == -1 means the browser is past the last point. currentTime is updated
     * before that check, so a false return still moves the time but leaves currentPoint as it was.
     */
    private boolean seekForward(long newTime) {
        if (route.measurements.length == 0) {
            return false;
        }
        this.currentTime = newTime;

        // if no more data ( pointIndices[1] == -1)
        if (pointIndices[1] == -1) {
            return false;
        }

        // check whether now ahead of next data timestamp
        if (route.measurements[pointIndices[1]].getTimestamp().getTime() < newTime) {

            // The linear scan is skipped when the point three past the next one is still earlier
            // than newTime. For example, with next index 5 and measurement 8 earlier than newTime,
            // the binary search runs over indices 5 to length-1.
            if (pointIndices[1] + 3 < route.measurements.length
                    && route.measurements[pointIndices[1] + 3].getTimestamp().getTime() < newTime) {
                // if too far ahead, do binary search from current lower index to the last point
                pointIndices[0] = pointIndices[1];
                pointIndices[1] = route.measurements.length - 1;
                route.binarySearch(newTime, pointIndices);
            } else {
                // search forward incrementally any new surrounding points
                int i = pointIndices[1] + 1;
                while ((i < route.measurements.length)
                        && (route.measurements[i].getTimestamp().getTime() < newTime)) {
                    i++;
                }
                // The scan ran off the end, so the last point becomes the lower neighbour and -1
                // marks that there is no upper one.
                if (i >= route.measurements.length) {
                    // last point
                    pointIndices[0] = route.measurements.length - 1;
                    pointIndices[1] = -1;
                } else {
                    pointIndices[0] = i - 1;
                    pointIndices[1] = i;
                }

            }

        }
        // If newTime is not past the next timestamp, the indices stay unchanged and only the
        // interpolation is redone.
        currentPoint = route.interpolateAt(newTime, pointIndices);
        return true;
    }

    /**
     * This mirrors seekForward. pointIndices[0] == -1 means the browser is before the first point,
     * and currentTime is updated even when false is returned.
     */
    private boolean seekBackward(long newTime) {
        if (route.measurements.length == 0) {
            return false;
        }
        this.currentTime = newTime;

        // if no earlier data ( pointIndices[0] == -1)
        if (pointIndices[0] == -1) {
            return false;
        }

        // check whether now behind previous data timestamp
        if (route.measurements[pointIndices[0]].getTimestamp().getTime() > newTime) {

            // The binary search is used only when pointIndices[0] is at least 4 and the point
            // three back is still later than newTime.
            if (pointIndices[0] - 3 > 0
                    && route.measurements[pointIndices[0] - 3].getTimestamp().getTime() > newTime) {
                // if too far back, do binary search from the first point to current upper index
                pointIndices[1] = pointIndices[0];
                pointIndices[0] = 0;
                route.binarySearch(newTime, pointIndices);
            } else {
                // search backward incrementally any new surrounding points
                int i = pointIndices[0] - 1;
                while ((i >= 0)
                        && (route.measurements[i].getTimestamp().getTime() > newTime)) {
                    i--;
                }
                // Before the first point, the lower index is -1 and the upper index is 0.
                if (i < 0) {
                    // first point
                    pointIndices[0] = -1;
                    pointIndices[1] = 0;
                } else {
                    pointIndices[0] = i;
                    pointIndices[1] = i + 1;
                }

            }

        }
        currentPoint = route.interpolateAt(newTime, pointIndices);
        return true;
    }

    /**
     * Move to the location and time corresponding to the first route point.
     * 
     * @return boolean flag indicating success of operation
     */
    @Override
    public boolean moveToBegin() {
        // On an empty route, currentPoint becomes null and the time 0, so getCurrentMapPoint can
        // return null.
        if (route.measurements.length == 0) {
            currentTime = 0;
            currentPoint = null;
            return false;
        }
        // The time comes from route.startTime, but the point is measurement 0's own map point
        // rather than an interpolation.
        currentTime = route.startTime;

        // the first two points
        pointIndices[0] = 0;
        // if more than one point => set second neighbor
        pointIndices[1] = (route.measurements.length > 1) ? 1 : -1;
        currentPoint = route.measurements[0].getMapPoint();
        return true;
    }

    /**
     * Move to the location and time corresponding to the last route point.
     * 
     * @return boolean flag indicating success of operation
     */
    @Override
    public boolean moveToEnd() {
        if (route.measurements.length == 0) {
            currentTime = 0;
            currentPoint = null;
            return false;
        }

        // The time comes from route.stopTime, while the point is the last measurement's map point.
        currentTime = route.stopTime;

        // the last point, no next one
        pointIndices[0] = route.measurements.length - 1;
        pointIndices[1] = -1;
        currentPoint = route.measurements[pointIndices[0]].getMapPoint();
        return true;
    }

    @Override
    public MapPoint getCurrentMapPoint() {
        return currentPoint;
    }

    @Override
    public long getCurrentTime() {
        return currentTime;
    }

    @Override
    public long getSurveyID() {
        return route.surveyId;
    }

    /**
     * Convenience method for browsing through the actual data points.
     * 
     * @return true if this was successful, false if there are no more points.
     */
    @Override
    public boolean moveToNextRoutePoint() {

        // Each step jumps exactly onto the upper neighbour, taking its timestamp and map point and
        // skipping interpolation.
        if (pointIndices[1] == -1 || route.measurements.length == 0) {
            // we're at end.
            return false;
        }

        pointIndices[0] = pointIndices[1];
        pointIndices[1]++;
        // Stepping onto the last point sets the upper index to -1, so the next call returns false.
        if (pointIndices[1] >= route.measurements.length) {
            // when reaching the last data point go to end
            pointIndices[1] = -1;
        }

        currentTime = route.measurements[pointIndices[0]].getTimestamp().getTime();

        currentPoint = route.measurements[pointIndices[0]].getMapPoint();
        return true;
    }

    /**
     * Convenience method for determining the time of the first route point.
     * 
     * <p>Assumes that route has at least one point.</p>
     */
    @Override
    public long getFirstRoutePointTime() {
        return route.measurements[0].getTimestamp().getTime();
    }

    /**
     * Convenience method for determining the time of the last route point.
     * 
     * <p>Assumes that route has at least one point.</p>
     */
    @Override
    public long getLastRoutePointTime() {
        return route.measurements[route.measurements.length - 1].getTimestamp().getTime();
    }
}
