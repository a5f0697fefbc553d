/*
 * Callbacks through which BoxGroupModel reports group and element additions, removals, updates and
 * visibility changes, each called synchronously inside the model method that made the change.
 */
package com.sellenia.sitesurvey.ui.accesspoint.list;

public interface BoxGroupModelListener<KEY, VALUE> {

    void groupAdded(BoxGroup<KEY, VALUE> group);

    void groupRemoved(BoxGroup<KEY, VALUE> group);

    void groupUpdated(BoxGroup<KEY, VALUE> group);

    void elementAdded(BoxGroup<KEY, VALUE> group, VALUE element);

    void elementRemoved(BoxGroup<KEY, VALUE> group, VALUE element);

    void elementUpdated(BoxGroup<KEY, VALUE> group, VALUE element);
    
    void elementVisibilitiesUpdated();

}
