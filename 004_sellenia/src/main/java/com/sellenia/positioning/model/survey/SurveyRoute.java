package com.sellenia.positioning.model.survey;

/**
 * A route of a route survey: coordinates with a time dimension. 
 */
public interface SurveyRoute {

	/** Gets the global ID of the survey of this route */
    long getSurveyID();

	/** Gets the start time of the route. Route Browser should not be moved before this time. */
    long getStartTime();

	/** Gets the stop time of the route. Route Browser should not be moved after this time. */
    long getStopTime();
    
    /** Creates a browser which can be used to access the route locations */
    SurveyRouteBrowser createBrowser();

    /** Creates a browser which can be used to access the route locations. The
     * browser is moved to the given time. If time is before the start time of the
     * route, the browser is moved to the start time, and if it is after the end time
     * of the route, the browser is moved to the end time. */
    SurveyRouteBrowser createBrowser(long time);
        
}
