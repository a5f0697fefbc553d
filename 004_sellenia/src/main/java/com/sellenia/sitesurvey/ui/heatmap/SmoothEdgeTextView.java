/*
 * Wraps the formatted text field where the edge size is typed, with a narrow width and the same
 * tooltip text as the slider.
 */
package com.sellenia.sitesurvey.ui.heatmap;

import com.sellenia.ui.util.ToolTipUtil;

import javax.swing.JFormattedTextField;

public class SmoothEdgeTextView {

    private JFormattedTextField textField = new JFormattedTextField();

   
    public SmoothEdgeTextView() {
        textField.setToolTipText(ToolTipUtil.createHtmlTooltip(Messages.getString("SmoothEdgeSliderView.TooltipText")));
        // The field is about two characters wide, enough for a two-digit value.
        textField.setColumns(2);
    }

    public JFormattedTextField getTextField() {
       return textField;
    }

    public void setEnabled(boolean enabled) {
        textField.setEnabled(enabled);

    }
}
