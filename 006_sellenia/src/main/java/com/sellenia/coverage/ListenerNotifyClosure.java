/*
 * Hands the manager's requirements to one RequirementsListener per execute call. There is no null
 * check here, so a null input fails on the method call.
 */
package com.sellenia.coverage;

import com.sellenia.visualization.administration.DefaultVisualizationManager;

import org.apache.commons.collections.Closure;

public class ListenerNotifyClosure implements Closure {

    final DefaultVisualizationManager manager;

    public ListenerNotifyClosure(DefaultVisualizationManager manager) {
        super();
        this.manager = manager;
    }

    @Override
    public void execute(Object input) {

        ((RequirementsListener) input).addRequirements(DefaultVisualizationManager.getRequirements(manager));
    }

}
