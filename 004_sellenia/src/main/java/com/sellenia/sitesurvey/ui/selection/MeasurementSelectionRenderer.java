package com.sellenia.sitesurvey.ui.selection;

import com.sellenia.sitesurvey.selection.MeasurementSelection;

import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

/**
 * Shows a measurement selection by its name, with its HTML description as the tooltip.
 */
@SuppressWarnings({ "rawtypes", "unchecked" })
public class MeasurementSelectionRenderer implements ListCellRenderer {

    private final ListCellRenderer delegate;

    public MeasurementSelectionRenderer(ListCellRenderer delegate) {
        this.delegate = delegate;
    }

    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
            boolean cellHasFocus) {
        Component component = delegate.getListCellRendererComponent(list, value == null ? null : value.toString(),
                index, isSelected, cellHasFocus);
        if (component instanceof JComponent && value instanceof MeasurementSelection) {
            String description = ((MeasurementSelection) value).getHTMLDescription();
            ((JComponent) component).setToolTipText(description == null || description.length() == 0 ? null
                    : description);
        }
        return component;
    }
}
