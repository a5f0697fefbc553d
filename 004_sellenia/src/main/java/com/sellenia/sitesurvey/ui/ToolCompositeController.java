/*
 * Places one ToolBarController per tool group in a bottom-tabbed pane, and all of them share one
 * ToolContext. The planning and RTLS tabs appear only when their features are enabled, while the
 * survey tab is always present. Switching tabs asks the newly selected controller for the tool
 * that should be active and sets it on the context. Any change of the active tool refreshes the
 * selected controller's options panel. getActiveController relies on the list order matching the
 * tab indices.
 */
package com.sellenia.sitesurvey.ui;

import com.sellenia.commons.event.UpdateListener;
import com.sellenia.sitesurvey.license.features.FeatureManager;
import com.sellenia.sitesurvey.ui.map.ToolSystem;
import com.sellenia.ui.tool.Tool;
import com.sellenia.ui.tool.ToolContext;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/*
 * Class for managing composite tool bars
 */

public class ToolCompositeController {

    /**
     * Set as the tabbed pane's component name, so the pane can be found by name.
     */
    public static final String TOOL_COMPOSITE_COMPONENT_NAME = "ToolCompositeComponent";

    private final JTabbedPane tabbedPane;
    private List<ToolBarController> controllers;

    // shows tool specific components for each tool selection
    public ToolCompositeController(ToolSystem toolSystem,
            JComponent trackButton, JComponent scanningStatusComponent) {
        this.tabbedPane = new JTabbedPane(JTabbedPane.BOTTOM);
        this.tabbedPane.setName(TOOL_COMPOSITE_COMPONENT_NAME);

        final ToolContext toolContext = toolSystem.getToolContext();
        // List positions equal tab indices. With planning disabled and RTLS enabled, Survey is
        // index 0 and RTLS is index 1.
        this.controllers = new ArrayList<ToolBarController>();

        if (FeatureManager.getInstance().isEnabled("Planning Tools")) {
            controllers.add(new ToolBarController(
                    Messages.getString("ToolCompositeController.planningTitle"),
                    toolContext, toolSystem.getPlanningToolSelectionsActions()));
        }
        // Always added, so at least one tab exists and a tab is selected from the first addTab
        // onward.
        controllers
            .add(new ToolBarController(
                    Messages.getString("ToolCompositeController.surveyTitle"),
                    toolContext,
                    toolSystem.getSurveyToolSelectionsActions(),
                    scanningStatusComponent));

        if (FeatureManager.getInstance().isEnabled("RTLS Tools")) {
            controllers
                .add(new ToolBarController(
                        Messages
                            .getString("ToolCompositeController.rtlsTitle"),
                        toolContext,
                        toolSystem.getPositioningToolSelectionsActions(),
                        trackButton));
        }

        for (ToolBarController toolBarController : controllers) {
            tabbedPane.addTab(toolBarController.getName(),
                    toolBarController.getComponent());
        }

        tabbedPane.addChangeListener(new ChangeListener() {

            public void stateChanged(ChangeEvent e) {
                ToolBarController activeController = getActiveController();
                Tool activeTool = toolContext.getTool();

                // The context is switched to a tool owned by the new tab before that tab's options
                // are refreshed.
                toolContext.setTool(activeController
                    .getNextActiveTool(activeTool));
                activeController.update();
            }
        });

        // Only the selected controller refreshes here; the others refresh when their tab is
        // selected.
        toolContext.addActiveToolUpdateListener(new UpdateListener() {

            public void stateUpdated() {
                getActiveController().update();
            }
        });

        this.getActiveController().update();
    }

    private ToolBarController getActiveController() {
        // Correct only while tabs and controllers are added in the same order, as they are in the
        // loop above.
        return controllers.get(tabbedPane.getSelectedIndex());
    }

    public JComponent getComponent() {
        return this.tabbedPane;
    }

}
