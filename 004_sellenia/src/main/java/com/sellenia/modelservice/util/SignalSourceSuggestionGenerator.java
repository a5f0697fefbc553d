package com.sellenia.modelservice.util;

import com.sellenia.modelservice.ModelService;

/**
 * Interface for a software component suggesting physical signal source associations (and sometimes
 * also physical signal source positions) for a model with existing logical signal sources and
 * signal strength measurements. Suggestions should never override existing associations.
 * 
 */
public interface SignalSourceSuggestionGenerator
{
    /**
     * Create a {@link SignalSourceSuggestions} object based on the currently available model.
     */
    public abstract SignalSourceSuggestions createFrom(ModelService model);
}
