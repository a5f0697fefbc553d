/*
 * Pushes the manager's current active quantity IDs to one ActiveQuantitiesListener per execute
 * call. Null inputs are skipped, and any other input that is not such a listener fails on the
 * cast.
 */
package com.sellenia.coverage;

import com.sellenia.visualization.ActiveQuantitiesListener;
import com.sellenia.visualization.administration.DefaultVisualizationManager;

import org.apache.commons.collections.Closure;

public class ActiveQuantitiesClosure implements Closure {

    final DefaultVisualizationManager manager;

    public ActiveQuantitiesClosure(DefaultVisualizationManager manager) {
        super();
        this.manager = manager;
    }

    @Override
    public void execute(Object input) {
        if (input == null) {
            return;
        }
        ((ActiveQuantitiesListener) input).activeQuantitiesUpdated(DefaultVisualizationManager.getActiveQuantityIds(manager));
    }

}
