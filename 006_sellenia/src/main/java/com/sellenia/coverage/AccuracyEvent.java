package com.sellenia.coverage;

import com.sellenia.modelservice.SurveyService;
import com.sellenia.positioning.system.PositioningSystem;

import java.util.Iterator;
import java.util.Set;

/**
 * The survey measurement vectors used for positioning accuracy analysis, held per topology slot
 * and per survey. Listeners are told whenever the vectors are rebuilt.
 */
public interface AccuracyEvent {

    /** Forgets the vector count; the vectors are rebuilt by the next updateSurveys. */
    void reset();

    /** Takes the topology, models and services of the given positioning system. */
    void initModules(PositioningSystem positioningSystem);

    /** Rebuilds the vectors from the surveys with the given global ids. */
    void updateSurveys(Set includedSurveyIds, SurveyService surveyService);

    /** The vectors measured in the slot with the given id. */
    Iterator slotIterator(int slotId);

    /** The vectors of the survey with the given global id; empty for an unknown survey. */
    Iterator surveyIterator(long surveyId);

    void addListener(AccuracyListener listener);

    /** The number of vectors added since the last reset. */
    int getChangeCount();
}
