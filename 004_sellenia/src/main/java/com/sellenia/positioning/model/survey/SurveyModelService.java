package com.sellenia.positioning.model.survey;

import com.sellenia.modelservice.ModelService;

import java.util.Iterator;

/**
 * Service for surveys.
 */

public interface SurveyModelService {
    
    /**
     * Fixed key for this service. Code that looks the service up by name depends on this exact
     * string.
     */
    public static final String NAME = "SurveyModelService";
    
    public void initialize(ModelService modelService);
    
    /** Gets the number of surveys in the model */
    public short getSurveyCount();

    /** Gets the n:th survey from the model */
    public SurveyModel getSurveyByLocalId(short localID);
    
    /** Gets the survey with the specified global ID. 
     * If none found, returns SurveyModel.NULL */
    public SurveyModel getSurveyByGlobalId(long globalID);
    
    /** Gets the survey with the specified name 
     * If none found, returns SurveyModel.NULL */
    SurveyModel getSurveyByName(String name);

    /** Returns an iterator of SurveyModel objects. */
    public Iterator surveyIterator();

}
