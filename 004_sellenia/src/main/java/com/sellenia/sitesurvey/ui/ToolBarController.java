/*
 * Builds one tab's toolbar. The tab holds a row with the tool buttons for a fixed list of
 * tool-selection actions, a separator and an options panel, plus an optional extras component on
 * the right. The options panel shows the context's current tool's options only when that tool
 * belongs to this controller's actions, and update() must be called to refresh it after the active
 * tool changes. getNextActiveTool chooses which tool becomes active when this tab is selected.
 */
package com.sellenia.sitesurvey.ui;

import com.sellenia.sitesurvey.ui.map.MapViewToolBarUI;
import com.sellenia.ui.tool.SelectToolAction;
import com.sellenia.ui.tool.Tool;
import com.sellenia.ui.tool.ToolContext;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;

/*
 * Class for managing tool bar panels
 */

public class ToolBarController {

    private final ToolContext toolContext;
    /**
     * Must hold at least one action, because getNextActiveTool falls back to the first element.
     */
    private final List<SelectToolAction> toolSelectionActions;
    private final JPanel panel;
    private final String name;
    private final JPanel toolOptionsPanel;
    private final JComponent extras;

    public ToolBarController(String name, ToolContext toolContext,
            List<SelectToolAction> toolSelectionActions) {
        this(name, toolContext, toolSelectionActions, null);
    }

    public ToolBarController(String name, ToolContext toolContext,
            List<SelectToolAction> toolSelectionActions, JComponent extras) {
        this.name = name;
        this.toolContext = toolContext;
        this.toolSelectionActions = toolSelectionActions;
        this.extras = extras;

        // Created before createPanel runs, because createToolRow adds this panel to the row.
        this.toolOptionsPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0,
                0));
        this.panel = createPanel();
        // Fills the options panel for whichever tool is active when the controller is built.
        this.update();
    }

    public String getName() {
        return this.name;
    }

    public JComponent getComponent() {
        return this.panel;
    }

    private JPanel createPanel() {
        JPanel panel = new JPanel(new BorderLayout());

        panel.add(createToolRow(), BorderLayout.CENTER);
        // Extras may be null; when present they sit in a GridBagLayout with default constraints,
        // which centres them, with 4 pixels of padding on each side.
        if (this.extras != null) {
            JPanel extrasPanel = new JPanel(new GridBagLayout());
            extrasPanel.setBorder(BorderFactory.createEmptyBorder(0, 4, 0, 4));
            GridBagConstraints cc = new GridBagConstraints();
            extrasPanel.add(extras, cc);
            panel.add(extrasPanel, BorderLayout.EAST);
        }

        return panel;
    }

    private JPanel createToolRow() {
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));

        panel.add(createToolBar());
        panel.add(createGap());
        panel.add(createSeparator());
        panel.add(createGap());
        panel.add(toolOptionsPanel);

        return panel;
    }

    private Component createGap() {
        return Box.createRigidArea(new Dimension(4, 0));
    }

    private JSeparator createSeparator() {
        JSeparator separator = new JSeparator(SwingConstants.VERTICAL);
        separator.setPreferredSize(new Dimension(2, 22));
        return separator;
    }

    private JComponent createToolBar() {
        MapViewToolBarUI toolBarUI = new MapViewToolBarUI(this.toolContext);

        // Buttons appear in the list's order.
        for (SelectToolAction action : this.toolSelectionActions) {
            toolBarUI.addTool(action);
        }

        return toolBarUI.getToolBar();
    }

    public void update() {
        // Clearing first means at most one options component is shown. revalidate makes the layout
        // pick up the changed children.
        this.toolOptionsPanel.removeAll();

        if (this.isMyTool(this.toolContext.getTool())) {
            this.toolOptionsPanel.add(this.toolContext.getTool()
                .getOptionsComponent());
        }

        this.toolOptionsPanel.revalidate();
    }

    private boolean isMyTool(Tool tool) {
        for (SelectToolAction action : this.toolSelectionActions) {
            // Linear scan: the tool belongs here if any of this controller's actions holds it.
            if (action.hasTool(tool)) {
                return true;
            }
        }

        return false;
    }

    public Tool getLastActiveTool() {
        return null;
    }

    /**
     * Keeps the current tool if it belongs to this tab; otherwise returns the first action's tool.
     * For example, switching to a tab that lacks the active tool selects that tab's first tool.
     */
    public Tool getNextActiveTool(Tool activeTool) {
        if (isMyTool(activeTool)) {
            return activeTool;
        }

        return this.toolSelectionActions.get(0).getTool();
    }

}
