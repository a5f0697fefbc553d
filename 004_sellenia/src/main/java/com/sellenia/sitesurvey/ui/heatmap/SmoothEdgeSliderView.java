/*
 * Builds and configures the JSlider used to pick the edge size, with ticks, labels and a tooltip,
 * and hands it out through getComponent.
 */
package com.sellenia.sitesurvey.ui.heatmap;

import com.sellenia.ui.util.ToolTipUtil;

import javax.swing.JSlider;

public class SmoothEdgeSliderView {

    private static final String TOOLTIP_TEXT = ToolTipUtil.createHtmlTooltip(Messages.getString("SmoothEdgeSliderView.TooltipText")); //$NON-NLS-1$

    private JSlider slider = new JSlider();

    public SmoothEdgeSliderView() {
        slider.setToolTipText(TOOLTIP_TEXT);
        // With minor ticks spaced 1, snapping leaves the knob on whole numbers only.
        slider.setSnapToTicks(true);
        slider.setPaintTicks(true);
        slider.setPaintTrack(true);
        slider.setPaintLabels(true);
        slider.setMinorTickSpacing(1);
    }

    public JSlider getComponent() {
        return slider;
    }

    public void setEnabled(boolean enabled) {
        slider.setEnabled(enabled);

    }
}
