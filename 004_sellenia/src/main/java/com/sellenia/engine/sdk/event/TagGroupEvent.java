package com.sellenia.engine.sdk.event;

/**
 * Interface for TagGroup events
 */
public interface TagGroupEvent extends EngineEvent {
    
    /**
     * Returns id of tag group.
     * @return tag group id
     */
    long getTagGroupId();
    
    /**
     * Returns tag group action.
     * @return tag group action
     */
    String getTagGroupAction();
    
}
