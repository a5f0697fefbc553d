/*
 * Builds the drop-down options button for the heatmap view and keeps its contents in step with the
 * heatmap system. The panel behind the button holds a close bar and a body that switches between
 * the site survey and positioning analysis option views according to the selected analysis mode.
 * Changes of the selected heatmap type are forwarded to a HeatmapOptionVisibilityController, which
 * receives the drop-down's window controller while the button is being built. Both analysis option
 * controllers are created and started once during construction, so switching modes only moves
 * existing view components in and out of the panel.
 */
package com.sellenia.sitesurvey.ui.heatmap;

import com.sellenia.commons.event.UpdateListener;
import com.sellenia.sitesurvey.heatmap.HeatmapSystem;
import com.sellenia.sitesurvey.heatmap.type.HeatmapType;
import com.sellenia.sitesurvey.model.granularity.AdjustableGranularityPolicy;
import com.sellenia.sitesurvey.selection.ObjectSelection;
import com.sellenia.sitesurvey.units.LengthUnitSelection;
import com.sellenia.survey.application.analysis.AnalysisMode;
import com.sellenia.survey.application.analysis.PositioningAnalysisMode;
import com.sellenia.survey.application.analysis.SiteSurveyAnalysisMode;
import com.sellenia.survey.application.ui.analysis.PositioningAnalysisOptionsView;
import com.sellenia.survey.application.ui.analysis.SiteSurveyAnalysisOptionsView;
import com.sellenia.ui.WindowController;
import com.jgoodies.forms.factories.ButtonBarFactory;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.UIManager;

public class HeatmapOptionsController {

    private final HeatmapSystem heatmapSystem;
    private final LengthUnitSelection lengthUnitSelection;
    private JComponent component;
    private HeatmapOptionVisibilityController heatmapOptionVisibilityController;
    private final AdjustableGranularityPolicy granularityPolicy;

    public HeatmapOptionsController(HeatmapSystem heatmapSystem,
                                    LengthUnitSelection lengthUnitSelection,
                                    AdjustableGranularityPolicy granularityPolicy) {
        this.heatmapSystem = heatmapSystem;
        this.lengthUnitSelection = lengthUnitSelection;
        this.granularityPolicy = granularityPolicy;

        // Must exist before createOptionsButton runs, because that method hands it the drop-down
        // window controller.
        heatmapOptionVisibilityController = new HeatmapOptionVisibilityController();

        // Must run before the first visibility update below, which ends by resizing the drop-down
        // window through the window controller set inside this call.
        component = createOptionsButton();

        this.heatmapSystem.getTypeSelection().addUpdateListener(new UpdateListener() {
            public void stateUpdated() {
                updateOptionsVisibilityForHeatmapType(getSelectedHeatmapType());
            }
        });

        // Applies the currently selected type once, since the listener only reacts to later
        // changes.
        updateOptionsVisibilityForHeatmapType(getSelectedHeatmapType());
    }

    private HeatmapType getSelectedHeatmapType() {
        return heatmapSystem.getTypeSelection().getSelectedObject();
    }

    private void updateOptionsVisibilityForHeatmapType(HeatmapType type) {
        heatmapOptionVisibilityController.updateHeatmapOptionVisibilityForHeatmapType(type);
    }

    public JComponent getComponent() {
        return component;
    }

    private JComponent createOptionsButton() {
        JPanel panel = new JPanel(new BorderLayout());
        panel.add(createMainPanel());
        panel.setBorder(BorderFactory.createLineBorder(UIManager.getColor("controlShadow")));

        JButton closeButton = new JButton(Messages.getString("HeatmapOptionsController.close"));
        JPanel buttonBar = ButtonBarFactory.buildCloseBar(closeButton);
        buttonBar.setBorder(BorderFactory.createEmptyBorder(12, 12, 11, 11));

        // The string "South" is the BorderLayout.SOUTH position; the main panel added earlier
        // without a constraint takes the center.
        panel.add(buttonBar, "South");

        final DropDownPanelController dropDownPanelController =
                new DropDownPanelController(Messages.getString("HeatmapOptionsController.optionsTitle"), panel);

        closeButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                dropDownPanelController.hidePanel();
            }
        });

        // BELOW makes the drop-down open under the button.
        dropDownPanelController.getWindowController().setVerticalPosition(WindowController.VerticalPosition.BELOW);
        heatmapOptionVisibilityController.setWindowController(dropDownPanelController.getWindowController());

        JComponent button = dropDownPanelController.getButton();

        button.setToolTipText(Messages.getString("HeatmapOptionsController.optionsTooltip"));

        return button;
    }


    private JPanel createMainPanel() {
        final ObjectSelection<AnalysisMode> analysisModeSelection = heatmapSystem.getAnalysisModeSelection();

        final JPanel result = new JPanel(new BorderLayout());

        // Both option views and their controllers are created and started here once. The mode
        // listener below only changes which view's component is shown.
        final SiteSurveyAnalysisOptionsView siteSurveyAnalysisOptionsView = new SiteSurveyAnalysisOptionsView();
        AnalysisOptionsController siteSurveyAnalysisOptionsController =
                new SiteSurveyAnalysisOptionsController(heatmapSystem, siteSurveyAnalysisOptionsView,
                        lengthUnitSelection, granularityPolicy);
        siteSurveyAnalysisOptionsController.start();

        final PositioningAnalysisOptionsView positioningAnalysisOptionsView = new PositioningAnalysisOptionsView();
        AnalysisOptionsController positioningAnalysisOptionsController =
                new PositioningAnalysisOptionsController(heatmapSystem, positioningAnalysisOptionsView, lengthUnitSelection);
        positioningAnalysisOptionsController.start();

        UpdateListener listener = new UpdateListener() {
            public void stateUpdated() {
                // Removes the previous view before adding the one for the current mode. A mode of
                // neither kind leaves the panel empty.
                result.removeAll();

                AnalysisMode mode = analysisModeSelection.getSelectedObject();
                if (mode instanceof SiteSurveyAnalysisMode) {
                    result.add(siteSurveyAnalysisOptionsView.getComponent());
                }
                else if (mode instanceof PositioningAnalysisMode) {
                    result.add(positioningAnalysisOptionsView.getComponent());
                }
            }
        };
        analysisModeSelection.addSelectionUpdateListener(listener);

        // Fills the panel for the current mode immediately, because the listener only fires on
        // later selection changes.
        listener.stateUpdated();

        return result;
    }

}
