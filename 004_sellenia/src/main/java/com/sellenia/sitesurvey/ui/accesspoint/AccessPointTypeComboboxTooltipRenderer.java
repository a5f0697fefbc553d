/*
 * List cell renderer for access point type combo boxes. It delegates all drawing to an existing
 * renderer and, for the selected row, sets the list's tooltip to an HTML summary of that type. The
 * static tooltip builder is also called directly by controllers to set a combo box's own tooltip.
 */
package com.sellenia.sitesurvey.ui.accesspoint;

import com.sellenia.sitesurvey.model.accesspoint.AccessPointType;
import com.sellenia.sitesurvey.model.accesspoint.RadioType;

import java.awt.Component;
import java.text.MessageFormat;

import javax.swing.JList;
import javax.swing.ListCellRenderer;

public class AccessPointTypeComboboxTooltipRenderer implements ListCellRenderer {

    private final ListCellRenderer delegate;

    public AccessPointTypeComboboxTooltipRenderer(
            ListCellRenderer delegate) {
        this.delegate = delegate;
    }
    
    public Component getListCellRendererComponent(
            JList list, 
            Object value, 
            int index, 
            boolean isSelected, 
            boolean cellHasFocus) {
        // Only the selected row changes the list tooltip. The delegate still renders every row
        // unchanged.
        if (isSelected && value instanceof AccessPointType) {
            list.setToolTipText(createToolTip((AccessPointType) value));
        }
        return delegate.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
    }

    public static String createToolTip(AccessPointType selectedApType) {
        // A null type gives empty tooltip text instead of a summary.
        if (selectedApType == null) return "";
        final StringBuilder sb = new StringBuilder();
        sb.append(MessageFormat.format(
                Messages.getString("AccessPointTypeComboboxTooltipRenderer.TitleFormat"), 
                selectedApType.getVendorName(),
                selectedApType.getModel()));
        sb.append("<ul>");
        // Each radio becomes one item built from the RadioFormat pattern with its band name and
        // antenna name. For example, a type with two radios gives two items inside the ul.
        for (RadioType each : selectedApType.getRadioTypes()) {
            sb.append(MessageFormat.format(
                    Messages.getString("AccessPointTypeComboboxTooltipRenderer.RadioFormat"), 
                    each.getBand().getBandName(),
                    each.getAntennaType().getName()
                    ));
        }
        sb.append("</ul>");
        return htmlBody(sb.toString());
    }

    private static String htmlBody(String input) {
        // The input is passed as a format argument rather than as part of the pattern, so any
        // quotes or braces in it are inserted as they are.
        return MessageFormat.format("<html><body>{0}</body></html>", input);  //$NON-NLS-1$
    }

}
