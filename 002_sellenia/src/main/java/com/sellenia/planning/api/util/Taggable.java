package com.sellenia.planning.api.util;

import java.util.List;

/**
 * An object that callers can mark with arbitrary tags (for example the planned-AP tag).
 */
public interface Taggable {

    void addTag(Object tag);

    boolean hasTag(Object tag);

    /**
     * @return the tags in the order they were added
     */
    List<Object> allTags();
}
