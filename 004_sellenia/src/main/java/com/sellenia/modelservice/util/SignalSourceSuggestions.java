package com.sellenia.modelservice.util;

import com.sellenia.modelservice.PhysicalSignalSourcePosition;
import com.sellenia.modelservice.SignalSourceAssociation;

import java.util.Iterator;

/**
 * Interface for objects where suggested physical signal source positions and associations
 * originating from different {@link SignalSourceSuggestionGenerator}s can then be imported into a
 * model.
 * 
 */
public interface SignalSourceSuggestions
{
    /**
     * Return physical signal source position suggestions. This may return no suggestions if
     * associations were suggested by a different method that did not have any suggestions for
     * absolute position locations.
     * 
     */
    public abstract Iterator<PhysicalSignalSourcePosition> allSuggestedSignalSourcePositions();

    /**
     * Return the signal source association suggestions
     * 
     */
    public abstract Iterator<SignalSourceAssociation> allSuggestedAssociations();
}
