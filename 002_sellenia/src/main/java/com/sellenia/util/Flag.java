package com.sellenia.util;

/**
 * A flag that is raised once something happened, for example inside a visitor.
 */
public class Flag {

    private boolean raised;

    public void raise() {
        raised = true;
    }

    public boolean isRaised() {
        return raised;
    }

    public void reset() {
        raised = false;
    }
}
