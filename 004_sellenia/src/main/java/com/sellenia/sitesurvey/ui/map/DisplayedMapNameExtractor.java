package com.sellenia.sitesurvey.ui.map;

/**
 * Extract the map name like it will be displayed to user.
 */
public interface DisplayedMapNameExtractor {

    /**
     * The argument is untyped, so each implementation decides which objects it accepts.
     */
    public String extractName(Object object);
}
