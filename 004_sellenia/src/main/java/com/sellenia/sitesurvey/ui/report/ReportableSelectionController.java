/*
 * Lays out two selection panels, one for maps and one for report elements, side by side in a
 * GridBagLayout. When there are no maps, only a nothing-to-report label is shown and neither panel
 * is built.
 */
package com.sellenia.sitesurvey.ui.report;

import com.sellenia.sitesurvey.report.ReportableSelection;
import com.sellenia.sitesurvey.report.SelectableReportElement;
import com.sellenia.survey.model.map.Map;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class ReportableSelectionController {

    /**
     * Preferred size for each of the two panels; the fill and weights below let them grow past it.
     */
    private static final Dimension SELECTABLE_SIZE = new Dimension(300, 400);
    private final ReportableSelectionPanel<Map> mapPanel;
    private final ReportableSelectionPanel<SelectableReportElement> reportElementPanel;
    private final ReportableSelection<Map> selectableMaps;

    public ReportableSelectionController(ReportableSelection<Map> selectableMaps, ReportableSelection<SelectableReportElement> selectableReportElements) {
        this.selectableMaps = selectableMaps;
        this.mapPanel = new ReportableSelectionPanel<Map>(selectableMaps);
        this.reportElementPanel = new ReportableSelectionPanel<SelectableReportElement>(selectableReportElements);
    }

    public JComponent createSelectionPanel() {
        JPanel selectionPanel = new JPanel(new GridBagLayout());
        // Only the maps are checked. With no maps, the element panel is not shown even if there
        // are elements.
        if (selectableMaps.listAll().isEmpty()) {
            return empty(selectionPanel);
        }

        // Each call builds fresh check boxes on the same ReportableSelectionPanel instances.
        JComponent mapSelectionPanel = mapPanel.createSelectionPanel(withButtonsIfNeeded());
        mapSelectionPanel.setPreferredSize(SELECTABLE_SIZE);
        selectionPanel.add(mapSelectionPanel, scalableWidthAndHeight());

        JComponent heatmapSelectionPanel = reportElementPanel.createSelectionPanel(withButtonsIfNeeded());
        heatmapSelectionPanel.setPreferredSize(SELECTABLE_SIZE);
        selectionPanel.add(heatmapSelectionPanel, scalableWidthAndHeight());
        return selectionPanel;
    }

    private boolean withButtonsIfNeeded() {
        // Both panels get select-all and select-none buttons when there are more than ten maps: 11
        // maps gives buttons, 10 does not. The element count is not considered.
        return selectableMaps.listAll().size() > 10;
    }

    private JComponent empty(JPanel selectionPanel) {
        selectionPanel.add(new JLabel(Messages.getString("ReportableSelectionController.nothingToReport")));
        return selectionPanel;
    }

    private GridBagConstraints scalableWidthAndHeight() {
        // BOTH makes each panel fill its cell, and equal 0.5 weights split extra width and height
        // evenly between the two panels.
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.fill = GridBagConstraints.BOTH;
        constraints.weightx = 0.5;
        constraints.weighty = 0.5;
        return constraints;
    }

}
