package com.sellenia.routing;

import com.sellenia.modelservice.SurveyService;
import com.sellenia.positioning.system.PositioningSystem;

import java.util.Iterator;
import java.util.Set;

/**
 * Receives the positioning system and survey sets, and notifies ResultListener2 listeners.
 */
public interface PositioningStateHandler {

    public void setPositioningSystem(PositioningSystem positioningSystem);

    /**
     * @param surveys the current set of surveys
     * @param surveyService the survey service
     */
    public void loadSurveys(Set surveys, SurveyService surveyService);

    public void clear();

    public void addListener(ResultListener2 resultListener);

    /**
     * @param surveyId the survey identifier
     * @return an iterator over the slots of the survey
     */
    public Iterator iteratorFor(int surveyId);

}
