package com.sellenia.sitesurvey.project;

/**
 * Implemented to assess the given state of a module.
 */
public interface Check {

    /**
     * @return whether the given state of the module on which the check is run is valid or if it
     * should be not allowed to proceed with the current use case.
     */
    public boolean allowsToProceed();
}
