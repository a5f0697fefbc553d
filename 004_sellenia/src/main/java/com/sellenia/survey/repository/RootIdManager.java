package com.sellenia.survey.repository;

import java.util.ArrayList;
import java.util.List;

/**
 * Use this to reset all the ids for all the children.
 */
public class RootIdManager {
    /**
     * Every child is kept so reset can restart them all at 0 together; children are never dropped.
     */
    private final List<DefaultIdManager> children = new ArrayList<DefaultIdManager>();
    
    public IdManager createChild() {
        DefaultIdManager child = new DefaultIdManager();
        children.add(child);
        return child;
    }

    public void reset() {
        for (DefaultIdManager child : children) {
            child.reset();
        }
    }
}
