package com.sellenia.positioning.model.survey;

import com.sellenia.modelservice.MapPoint;

/**
 * A route browser provides methods for accessing the locations of a route.
 * The browser is initially positioned at the first route point of the route.
 */
public interface SurveyRouteBrowser {

	/** Returns the ID of the survey which this browser is browsing. */
    long getSurveyID();

    /** Gets the current time of the route browser. */
    long getCurrentTime();

	/** Gets the current map point of the route browser.
     * @return The current MapPoint, or the survey model's NULL map point if 
     * there is no map point at the current time. */
    MapPoint getCurrentMapPoint();

	/** Moves the browser to the route point taken on the given time.
     * If there is no route point that exactly matches the time,
     * the browser remains at its current location, and this
     * method returns false. May return false also for other reasons (e.g. if the given time is
     * outside the timespan of the route). */
    boolean moveTo(long localTime);

	/**
     * Moves the browser to the beginning of the route.
     * @return True, if the route was succesfully rewound; False, otherwise. */
    boolean moveToBegin();

	/**
     * Moves the browser to the end of the route.
     * @return True, if route was succesfully forwarded; False, otherwise. */
    boolean moveToEnd();


	/** 
     * Moves the browser to next route point
     * @return boolean indicating whether next route point was found or not */
	boolean moveToNextRoutePoint();
	
	/**
     * Returns the timestamp of the first route point on the route in the
     * route's local time. If the route has zero length, this is the time of the start
     * time of this route point. Otherwise, it is the time giving the timestamp of
     * the first point of the route. If the get*RoutePointTime methods are used to
     * move the browser, it moves to the point giving this timestamp. Moving the
     * browser to before this or after getLastRoutePointTime() is an error, and moveTo
     * methods may return false.
     */
    long getFirstRoutePointTime();
    
    /**
     * Returns the timestamp of the last route point on the route in the
     * route's local time. If the route has zero length, this is the time of the
     * stop time of this route point. Otherwise, it is the time giving the timestamp of
     * the last point of the route. If the get*RoutePointTime methods are used to
     * move the browser, it moves to the point giving this timestamp. Moving the
     * browser to before getFirstRoutePointTime() or after this is an error, and
     * moveTo methods may return false.
     */
    long getLastRoutePointTime();

}
