/*
 * Creates the legend toggle button shown in the frame's palette layer and the drop-down panel it
 * opens. The button is painted by LegendButtonUI and repainted whenever the heatmap publisher
 * updates. The drop-down shows a requirements editor for the network health and network issues
 * types and a levels editor for every other type, with a show-contours check box and a close
 * button beneath it. Its contents are rebuilt each time the selected heatmap type changes. Both
 * editors are created and started once, and are only moved in and out of the panel.
 */
package com.sellenia.sitesurvey.ui.heatmap;

import com.sellenia.commons.event.UpdateListener;
import com.sellenia.sitesurvey.adapters.WlanAdapterSelection;
import com.sellenia.sitesurvey.command.CommandExecutor;
import com.sellenia.sitesurvey.heatmap.HeatmapSystem;
import com.sellenia.sitesurvey.heatmap.type.HeatmapType;
import com.sellenia.sitesurvey.heatmap.type.NetworkHealthHeatmapType;
import com.sellenia.sitesurvey.heatmap.type.NetworkIssuesHeatmapType;
import com.sellenia.sitesurvey.model.requirements.RequirementsService;
import com.sellenia.sitesurvey.ui.requirements.DefaultRequirementSelectionView;
import com.sellenia.sitesurvey.ui.requirements.RequirementsEditorController;
import com.sellenia.sitesurvey.ui.requirements.RequirementsEditorView;
import com.sellenia.ui.WindowController;
import com.sellenia.ui.util.CloseAction;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

public class LegendComponentController {

    /**
     * The legend toggle button, returned by getComponent.
     */
    private final JComponent component;

    private final JComponent requirementsComponent;

    private JComponent levelsComponent;

    private JPanel legendOptionsPanel;

    private final HeatmapSystem heatmapSystem;

    /**
     * WIDTH and HEIGHT give the button's preferred size in pixels, 200 by 20.
     */
    private static final int WIDTH = 200;

    private static final int HEIGHT = 20;

    private DropDownPanelController dropDownPanelController;

    private JButton closeButton;

    public LegendComponentController(JFrame frame, HeatmapSystem heatmapSystem, CommandExecutor commandExecutor,
                                     RequirementsService requirementsService) {

        this.heatmapSystem = heatmapSystem;

        final JToggleButton button = new JToggleButton();

        //custom ui to draw the legend to the button
        button.setUI(new LegendButtonUI(this.heatmapSystem));

        this.heatmapSystem.getHeatmapPublisher().addUpdateListener(new UpdateListener() {
            public void stateUpdated() {
                button.repaint();
            }
        });

        // Both editor components are built up front so that updateContents can switch between them
        // without recreating their controllers.
        levelsComponent = createAndStartLevelsComponent(this.heatmapSystem);

        requirementsComponent = createAndStartRequirementsComponent(commandExecutor, requirementsService);

        legendOptionsPanel = new JPanel(new BorderLayout());
        // One close button instance is reused. Each updateContents adds it to a new bottom panel,
        // and Swing's add detaches it from its previous parent.
        closeButton = new JButton(new CloseAction(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                hidePanel();
            }
        }));

        legendOptionsPanel.setBorder(BorderFactory.createLineBorder(UIManager.getColor("controlShadow")));

        // This initial content is replaced by the updateContents call below, which clears the
        // panel first.
        legendOptionsPanel.add(levelsComponent);

        dropDownPanelController = new DropDownPanelController(button, legendOptionsPanel);
        WindowController windowController = dropDownPanelController.getWindowController();
        // The drop-down opens above the button and is aligned to its right edge.
        windowController.setVerticalPosition(WindowController.VerticalPosition.ABOVE);
        windowController.setHorizontalAlignment(WindowController.HorizontalAlignment.RIGHT);

        requirementsService.addActiveRequirementChangeListener(new UpdateListener() {
            public void stateUpdated() {
                // The panel is resized to its preferred size only while the requirements editor is
                // shown, so a change of active requirement can grow or shrink the open drop-down.
                resize();
            }
        });

        this.heatmapSystem.getTypeSelection().addUpdateListener(new UpdateListener() {
            public void stateUpdated() {
                updateContents();
            }

        });

        // Builds the panel for the current type once, since the listener only reacts to later
        // changes.
        updateContents();

        button.setPreferredSize(new Dimension(WIDTH, HEIGHT));
        // The button goes directly into the frame's layered pane at PALETTE_LAYER, above the
        // frame's ordinary content.
        frame.getLayeredPane().add(button, JLayeredPane.PALETTE_LAYER);

        this.component = button;
    }

    protected void hidePanel() {
        dropDownPanelController.hidePanel();
    }

    private JComponent createAndStartRequirementsComponent(CommandExecutor commandExecutor, RequirementsService requirementsService) {
        DefaultRequirementSelectionView requirementSelectionView = new DefaultRequirementSelectionView();
        RequirementsEditorView view = new RequirementsEditorView(requirementSelectionView.getComponent(), copyAdapterSelection());
        RequirementsEditorController controller = new RequirementsEditorController(requirementsService, view, requirementSelectionView, commandExecutor);
        controller.start();
        JComponent component = view.getComponent();
        component.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
        return component;
    }

    private WlanAdapterSelection copyAdapterSelection() {
        return heatmapSystem.getWlanAdapterService().createWlanAdapterSelection();
    }

    private JComponent createAndStartLevelsComponent(HeatmapSystem heatmapSystem) {
        DefaultLevelsEditorView levelsEditorView = new DefaultLevelsEditorView();
        LevelsEditorController levelsEditorController = new LevelsEditorController(heatmapSystem, levelsEditorView);
        levelsEditorController.start();

        return levelsEditorView.getComponent();
    }

    public JComponent getComponent() {
        return component;
    }

    private boolean isRequirementsVisualizationSelected(HeatmapSystem heatmapSystem) {
        HeatmapType selection = heatmapSystem.getTypeSelection().getSelectedObject();
        // Matches by name against the two types whose drop-down shows the requirements editor.
        return selection.getName().equals(NetworkHealthHeatmapType.NAME) ||
                selection.getName().equals(NetworkIssuesHeatmapType.NAME);

    }

    private void resize() {
        if (isRequirementsVisualizationSelected(heatmapSystem)) {
            legendOptionsPanel.setSize(legendOptionsPanel.getPreferredSize());
        }
    }

    private void updateContents() {
        // Every rebuild starts from an empty panel, then places the chosen editor at the top and
        // the check box with the close button at the bottom.
        legendOptionsPanel.removeAll();

        JPanel p = new JPanel(new BorderLayout());
        if (isRequirementsVisualizationSelected(heatmapSystem)) {
            p.add(requirementsComponent, BorderLayout.SOUTH);
        } else {
            p.add(levelsComponent, BorderLayout.SOUTH);
        }
        legendOptionsPanel.add(p, BorderLayout.NORTH);

        // A new check box is created on each rebuild and starts from the contour visibility
        // model's value. Toggling it writes the new state back to that model.
        JCheckBox showContoursCheckBox = new JCheckBox(Messages.getString("LegendComponentController.ShowContoursText"));
        showContoursCheckBox.setSelected(heatmapSystem.getContourVisibilityModel().isContoursVisible());
        showContoursCheckBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                heatmapSystem.getContourVisibilityModel().setContoursVisible(showContoursCheckBox.isSelected());
            }
        });
        showContoursCheckBox.setHorizontalAlignment(SwingConstants.RIGHT);
        JPanel bottomPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 0, 0));
        bottomPanel.setBorder(BorderFactory.createEmptyBorder(0, 4, 8, 8));
        bottomPanel.add(showContoursCheckBox);
        // An 8-pixel horizontal gap separates the check box from the close button.
        bottomPanel.add(Box.createRigidArea(new Dimension(8, 0)));
        bottomPanel.add(closeButton);
        legendOptionsPanel.add(bottomPanel, BorderLayout.SOUTH);
    }
}
