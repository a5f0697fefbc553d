/*
 * Builds the heatmap toolbar row. It holds an analysis-mode selector when the RTLS feature is on,
 * then a sentence-like run of labels and controls for visualization advice, heatmap type and
 * measurement selection. After those come a refresh button with an auto-refresh check box and the
 * options component. Each control is made by its own controller around the HeatmapSystem,
 * measurement model, unit selection and granularity policy held in the fields. Each
 * createComponent call builds fresh controllers and widgets.
 */
package com.sellenia.sitesurvey.ui.heatmap;

import com.sellenia.commons.event.UpdateListener;
import com.sellenia.sitesurvey.heatmap.HeatmapSystem;
import com.sellenia.sitesurvey.heatmap.type.HeatmapType;
import com.sellenia.sitesurvey.license.features.FeatureManager;
import com.sellenia.sitesurvey.model.granularity.AdjustableGranularityPolicy;
import com.sellenia.sitesurvey.selection.ObjectSelection;
import com.sellenia.sitesurvey.ui.EagerFlowLayout;
import com.sellenia.sitesurvey.ui.problem.VisualizationAdviceController;
import com.sellenia.sitesurvey.ui.selection.MeasurementSelectionController;
import com.sellenia.sitesurvey.ui.selection.MeasurementSelectionModel;
import com.sellenia.sitesurvey.ui.selection.SelectionComboBoxController;
import com.sellenia.sitesurvey.units.LengthUnitSelection;
import com.sellenia.survey.application.analysis.AnalysisMode;
import com.sellenia.ui.util.ErrorUtils;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

public class HeatmapConfigurationController {

    private final HeatmapSystem heatmapSystem;
    private final MeasurementSelectionModel measurementSelectionModel;
    private final LengthUnitSelection lengthUnitSelection;
    private final AdjustableGranularityPolicy granularityPolicy;
    public static final String HEATMAP_TYPE_COMPONENT_NAME = "HeatmapType";

    public HeatmapConfigurationController(HeatmapSystem heatmapSystem,
                                          MeasurementSelectionModel measurementSelectionModel,
                                          LengthUnitSelection lengthUnitSelection,
                                          AdjustableGranularityPolicy granularityPolicy) {
        this.heatmapSystem = heatmapSystem;
        this.measurementSelectionModel = measurementSelectionModel;
        this.lengthUnitSelection = lengthUnitSelection;
        this.granularityPolicy = granularityPolicy;
    }

    public JComponent createComponent() {
        // The layout has zero gaps; spacing between items comes only from the createGap rigid
        // areas added between them.
        final EagerFlowLayout layout = new EagerFlowLayout(FlowLayout.LEFT, 0, 0);
        JPanel panel = new JPanel(layout) {
            private static final long serialVersionUID = 1L;

            private final Logger LOGGER = Logger.getLogger("Heatmap configuration panel");

            private Dimension cachedPreferredSize;

            @Override
            public Dimension getPreferredSize() {
                layout.layoutContainer(this);
                Dimension preferredSize = super.getPreferredSize();
                if (cachedPreferredSize == null) {
                    cachedPreferredSize = preferredSize;
                    return preferredSize;
                }
                if (!cachedPreferredSize.equals(preferredSize)) {
                    LOGGER.debug("old: " + cachedPreferredSize + ", new: " + preferredSize);
                    cachedPreferredSize = preferredSize;
                    SwingUtilities.invokeLater(new Runnable() {
                        @Override
                        public void run() {
                            LOGGER.debug("revalidating");
                            revalidate();
                        }
                    });
                }
                return preferredSize;
            }

        };
        panel.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));

        // The analysis-mode combo and its gap are added only if the RTLS feature is enabled when
        // the component is built; the row is not rebuilt afterwards.
        if (FeatureManager.getInstance().getRtlsFeatureSelection().isRTLSEnabled()) {
            ObjectSelection<AnalysisMode> analysisModeSelection = heatmapSystem.getAnalysisModeSelection();
            SelectionComboBoxController<AnalysisMode> analysisModeSelectionComboBoxController = new SelectionComboBoxController<>(analysisModeSelection);
            panel.add(analysisModeSelectionComboBoxController.getComponent());
            panel.add(createGap());
        }
        panel.add(new JLabel(Messages.getString("HeatmapConfigurationController.show"))); //$NON-NLS-1$
        panel.add(createGap());
        panel.add(createVisualizationAdviceComponent());
        panel.add(createGap());
        panel.add(createHeatmapTypeSelectionComponent());
        panel.add(createGap());
        panel.add(new JLabel(Messages.getString("HeatmapConfigurationController.for"))); //$NON-NLS-1$
        panel.add(createGap());
        panel.add(createMeasurementSelectionComponent());
        panel.add(createGap());
        panel.add(createVerticalSeparator());
        panel.add(createGap());
        panel.add(createRefreshPanel());
        panel.add(createGap());
        panel.add(createVerticalSeparator());
        panel.add(createGap());
        panel.add(createOptionsComponent());
        return panel;
    }

    private JSeparator createVerticalSeparator() {
        JSeparator result = new JSeparator(SwingConstants.VERTICAL);
        result.setPreferredSize(new Dimension(5, 20));
        return result;
    }

    private JComponent createVisualizationAdviceComponent() {
        VisualizationAdviceController visualizationAdviceController = new VisualizationAdviceController(heatmapSystem.getVisualizationProblemReporter());
        return visualizationAdviceController.getUIComponent();
    }

    private JComponent createHeatmapTypeSelectionComponent() {
        // Any Throwable raised while switching heatmap type is shown in an error dialog anchored
        // at the combo instead of propagating out of the selection handler.
        SelectionComboBoxController<HeatmapType> controller = new SelectionComboBoxController<HeatmapType>(heatmapSystem.getTypeSelection()) {
            @Override
            protected void doSelect(HeatmapType selectedItem) {
                try {
                    super.doSelect(selectedItem);
                } catch (Throwable ex) {
                    ErrorUtils.showDialog(ex, getComponent());
                }
            }

            @Override
            protected JComboBox createComboBox() {
                JComboBox result = super.createComboBox();
                // The public name lets other code find this combo in the component tree; the
                // maximum size is pinned to the preferred size, and the existing renderer is
                // wrapped rather than replaced.
                result.setName(HEATMAP_TYPE_COMPONENT_NAME);
                result.setMaximumSize(result.getPreferredSize());
                result.setRenderer(new HeatmapTypeListCellRenderer(result.getRenderer()));
                return result;
            }
        };
        final JComboBox combobox = controller.getComponent();
        // The row count matches the number of heatmap types, so the popup lists every type without
        // scrolling; the listener below keeps it matched when the options change.
        combobox.setMaximumRowCount(heatmapSystem.getTypeSelection().getOptions().size());
        heatmapSystem.getTypeSelection().addOptionsUpdateListener(new UpdateListener() {
            @Override
            public void stateUpdated() {
                combobox.setMaximumRowCount(heatmapSystem.getTypeSelection().getOptions().size());
            }
        });
        return combobox;
    }

    private JComponent createMeasurementSelectionComponent() {
        MeasurementSelectionController measurementSelectionController = new MeasurementSelectionController(measurementSelectionModel);
        return measurementSelectionController.getComponent();
    }

    private JComponent createOptionsComponent() {
        HeatmapOptionsController optionsController = new HeatmapOptionsController(heatmapSystem, lengthUnitSelection, granularityPolicy);
        return optionsController.getComponent();
    }

    private JPanel createRefreshPanel() {
        JButton refreshButton = new JButton();
        // The action supplies the button's behavior, and hiding its text plus the small margin
        // keep the button compact.
        refreshButton.setAction(new VisualizationRefreshAction(heatmapSystem));
        refreshButton.setHideActionText(true);
        refreshButton.setMargin(new Insets(3, 3, 2, 2));
        final JCheckBox checkBox = new JCheckBox();
        checkBox.setToolTipText(Messages.getString("HeatmapConfigurationController.RefreshVisualizationsAutomaticallyCheckboxTooltip"));
        // Resets the shared auto-refresh setting each time this panel is built: it is set to true
        // exactly when the "Automatic Refresh Off by Default" feature is disabled.
        heatmapSystem.getVisualizationState().setAlwaysAutoRefresh(FeatureManager.getInstance().isDisabled("Automatic Refresh Off by Default"));
        checkBox.setSelected(heatmapSystem.getVisualizationState().isAlwaysAutoRefresh());
        // Only clicks on the box write back to the visualization state; nothing here updates the
        // box when that state changes elsewhere.
        checkBox.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                heatmapSystem.getVisualizationState().setAlwaysAutoRefresh(checkBox.isSelected());
            }
        });
        JPanel result = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        result.add(refreshButton);
        result.add(checkBox);
        return result;
    }

    private Component createGap() {
        // Four-pixel horizontal spacer placed between toolbar items.
        return Box.createRigidArea(new Dimension(4, 0));
    }

}
