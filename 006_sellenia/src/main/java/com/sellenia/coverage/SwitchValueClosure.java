/*
 * Passes one switch name and one content listener, both fixed at construction, to each
 * SwitchListener it is applied to, skipping null inputs. AbstractMediumUsageVisualization notifies
 * the content listener only when it is non-null, so passing null there just skips that notice.
 */
package com.sellenia.coverage;

import com.sellenia.visualization.SwitchListener;
import com.sellenia.visualization.VisualizationContentChangedListener;
import com.sellenia.visualization.administration.DefaultVisualizationManager;

import org.apache.commons.collections.Closure;

public class SwitchValueClosure implements Closure {
    final String name;
    final VisualizationContentChangedListener listener;
    final DefaultVisualizationManager manager;

    public SwitchValueClosure(DefaultVisualizationManager manager, String name, VisualizationContentChangedListener listener) {
        super();
        this.manager = manager;
        this.name = name;
        this.listener = listener;
    }

    @Override
    public void execute(Object input) {
        if (input == null) {
            return;
        }
        ((SwitchListener) input).switchValueUpdated(name, listener);
    }
}
