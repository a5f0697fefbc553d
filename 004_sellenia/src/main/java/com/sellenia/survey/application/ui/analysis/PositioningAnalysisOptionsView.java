/*
 * Assembles the positioning variant of the analysis options into one MigLayout panel. The panel
 * holds the mode selection row, the smooth-edge slider row, and two positioning checkboxes. The
 * inherited optional panel goes below them, and the result is assigned to the inherited component.
 * main shows the view in a frame using the system look and feel.
 */
package com.sellenia.survey.application.ui.analysis;

import com.sellenia.commons.exception.ProgrammingError;
import com.sellenia.ui.util.ToolTipUtil;
import com.sellenia.ui.util.WindowUtilities;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;

import net.miginfocom.swing.MigLayout;

public class PositioningAnalysisOptionsView extends AnalysisOptionsView
{
    private final JCheckBox signalHistoryComboBox;
    private final JCheckBox signalPredictionComboBox;

    public PositioningAnalysisOptionsView()
    { 
        JPanel panel = new JPanel(new MigLayout());
        appendVisualizationModeSelection(panel);
        // Must follow appendVisualizationModeSelection, since the slider row aligns to the "foo"
        // id set there.
        appendExtrapolationSlider(panel);
		   
		signalPredictionComboBox = new JCheckBox(Messages.getString("PositioningAnalysisOptionsView.useSignalPrediction"));
        signalHistoryComboBox = new JCheckBox(Messages.getString("PositioningAnalysisOptionsView.useSignalHistory"));
        signalHistoryComboBox.setToolTipText(ToolTipUtil.createHtmlTooltip(Messages.getString("PositioningAnalysisOptionsView.signalHistoryTooltip")));
        
        panel.add(new JLabel(Messages.getString("PositioningAnalysisOptionsView.positioning")), "alignx right");
        panel.add(signalPredictionComboBox, "span 3, wrap");
        // "skip 1" leaves the caption column empty so this checkbox sits under the one above;
        // "wrap 15px" adds a gap before the next row.
        panel.add(signalHistoryComboBox, "skip 1, span 3, wrap 15px");
        // Spans 4 columns and stays empty until a show method fills it.
        panel.add(optionalComponentsPanel, "gaptop 10px, span 4, wrap");
        component = panel;
    }

    public JCheckBox getSignalHistoryComboBox()
    {
        return signalHistoryComboBox;
    }
   
    public JCheckBox getSignalPredictionComboBox()
    {
        return signalPredictionComboBox;
    }

    public static void main(String[] args) {
        try {
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        } catch (Exception e) {
            // Any look-and-feel failure is rethrown unchecked as ProgrammingError.
            throw new ProgrammingError(e);
        }
        
        WindowUtilities.showInFrame(new PositioningAnalysisOptionsView().getComponent());
    }

}
