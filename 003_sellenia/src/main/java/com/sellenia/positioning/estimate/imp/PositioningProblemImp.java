package com.sellenia.positioning.estimate.imp;

import com.sellenia.positioning.estimate.PositioningProblem;

/**
 * Positioning problem given by its description.
 */
public class PositioningProblemImp implements PositioningProblem {

    private final String description;

    public PositioningProblemImp(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    public String toString() {
        return description;
    }
}
