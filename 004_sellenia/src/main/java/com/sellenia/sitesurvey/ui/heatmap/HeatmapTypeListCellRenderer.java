/*
 * Wraps another list cell renderer for heatmap type lists. The delegate builds each cell, and this
 * renderer then sets the list's tooltip from the selected type's HTML description and greys out
 * evaluation types that report themselves disabled.
 */
package com.sellenia.sitesurvey.ui.heatmap;

import com.sellenia.sitesurvey.heatmap.type.EvaluationHeatmapType;
import com.sellenia.sitesurvey.heatmap.type.HeatmapType;
import com.sellenia.ui.util.ToolTipUtil;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.UIManager;

final class HeatmapTypeListCellRenderer implements ListCellRenderer {

    private final ListCellRenderer delegate;

    HeatmapTypeListCellRenderer(ListCellRenderer delegate) {
        this.delegate = delegate;
    }

    @Override
    public Component getListCellRendererComponent(JList list,
                                                  Object value,
                                                  int index,
                                                  boolean isSelected,
                                                  boolean cellHasFocus) {
        // All layout and default colouring come from the delegate; this method only adjusts the
        // component the delegate returns.
        Component component = delegate.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);

        // The tooltip belongs to the whole list, not to a cell, so it is set only while rendering
        // the selected cell and so describes the current selection.
        if (isSelected) {
            if (value instanceof HeatmapType) {
                HeatmapType heatmapType = (HeatmapType) value;
                list.setToolTipText(createTooltipText(heatmapType));
            }
        }

        if (component instanceof JLabel) {
            JLabel label = (JLabel) component;

            // Only disabled entries get a new foreground; all other entries keep whatever
            // foreground the delegate assigned.
            if (isDisabled(value)) {
                label.setForeground(getDisabledColor());
            }
        }

        return component;
    }

    private String createTooltipText(HeatmapType heatmapType) {
        String htmlDescription = heatmapType.getHTMLDescription();
        // An empty description yields null, which clears the list's tooltip instead of showing an
        // empty one.
        if (htmlDescription.isEmpty()) {
            return null;
        } else {
            return ToolTipUtil.createHtmlTooltip(htmlDescription);
        }
    }

    private boolean isDisabled(Object value) {
        if (!(value instanceof EvaluationHeatmapType)) {
            return false;
        }
        EvaluationHeatmapType evaluationHeatmapType = (EvaluationHeatmapType) value;
        return evaluationHeatmapType.isDisabled();
    }

    private static Color getDisabledColor() {
        Color color = UIManager.getColor("Label.disabledForeground");
        // Falls back to light grey when the look and feel defines no Label.disabledForeground
        // colour.
        if (color == null) {
            return Color.LIGHT_GRAY;
        }
        return color;
    }

}
