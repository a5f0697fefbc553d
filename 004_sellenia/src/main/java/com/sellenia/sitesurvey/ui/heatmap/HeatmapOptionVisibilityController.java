/*
 * Shows or hides option components according to which visualization options a heatmap type
 * declares through the SupportsVisualizationOptions annotation on its class. It then asks the
 * window controller to recompute the window bounds. Because every update ends with
 * updateWindowBounds, the window controller must be set before the first update.
 */
package com.sellenia.sitesurvey.ui.heatmap;

import com.sellenia.sitesurvey.heatmap.type.HeatmapType;
import com.sellenia.sitesurvey.heatmap.type.SupportsVisualizationOptions;
import com.sellenia.ui.WindowController;

import java.util.HashMap;
import java.util.Map;

import javax.swing.JComponent;

@Deprecated
public class HeatmapOptionVisibilityController {

    private Map<String, JComponent> optionVisibilityControllers = new HashMap<String, JComponent>();
    private WindowController windowController;

    public void setWindowController(WindowController windowController) {
        this.windowController = windowController;
    }

    public void updateHeatmapOptionVisibilityForHeatmapType(HeatmapType heatmapType) {
        // The argument is replaced by the object returned from getType, and the annotation is read
        // from that object's class.
        heatmapType = heatmapType.getType();
        String[] optionsToShow = getSupportedOptions(heatmapType);
        // A type without the annotation shows every option. An annotated type first hides all
        // options and then reveals only the listed names that have a component in the map,
        // skipping unknown names.
        if (optionsToShow == null) {
            setAllOptionVisibilities(true);

        } else {
            setAllOptionVisibilities(false);

            for (String option : optionsToShow) {
                JComponent optionComponent = optionVisibilityControllers.get(option);
                if (optionComponent != null) {
                    optionComponent.setVisible(true);
                }
            }
        }
        updateOptionsWindow();
    }

    private String[] getSupportedOptions(HeatmapType heatmapType) {
        SupportsVisualizationOptions supportedOptions = heatmapType.getClass().getAnnotation(SupportsVisualizationOptions.class);
        if (supportedOptions == null) {
            return null;
        } else {
            return supportedOptions.value();
        }
    }

    private void updateOptionsWindow() {
        windowController.updateWindowBounds();
    }

    private void setAllOptionVisibilities(boolean b) {
        for (JComponent component : optionVisibilityControllers.values()) {
            component.setVisible(b);
        }
    }
}
