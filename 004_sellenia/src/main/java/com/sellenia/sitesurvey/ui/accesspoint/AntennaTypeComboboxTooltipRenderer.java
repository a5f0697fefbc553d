/*
 * Wraps another list cell renderer so that selecting an antenna type in a combo box popup also
 * sets the list's tooltip. createToolTip builds an HTML tooltip containing the antenna type name
 * and, only when they are known, the vendor and model. It is public and static, so other code can
 * reuse it. Rendering itself is always left to the delegate.
 */
package com.sellenia.sitesurvey.ui.accesspoint;

import com.sellenia.sitesurvey.model.antenna.AntennaType;
import com.sellenia.sitesurvey.model.antenna.UnknownAccessPointModel;
import com.sellenia.sitesurvey.model.antenna.UnknownAccessPointVendor;

import java.awt.Component;
import java.text.MessageFormat;

import javax.swing.JList;
import javax.swing.ListCellRenderer;

/**
 * Extends a cell renderer to paint tooltips in a combo box popup list.
 */
public class AntennaTypeComboboxTooltipRenderer implements ListCellRenderer {

    /**
     * All painting is delegated to this renderer; this class adds only the tooltip side effect.
     */
    private final ListCellRenderer delegate;

    public AntennaTypeComboboxTooltipRenderer(ListCellRenderer delegate) {
        this.delegate = delegate;
    }

    @SuppressWarnings("synthetic-access")
    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        // The tooltip is set on the whole list, not on the cell, so it changes only when a
        // selected antenna type is rendered and otherwise keeps its last value.
        if (isSelected && value instanceof AntennaType) {
            list.setToolTipText(createToolTip((AntennaType) value));
        }
        return this.delegate.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
    }

    /**
     * A null type yields an empty string rather than an HTML document.
     */
    public static String createToolTip(AntennaType antennaType) {
        if (antennaType == null) {
            return "";
        }

        StringBuilder sb = new StringBuilder();
        sb.append(MessageFormat.format(Messages.getString("AntennaTypeComboboxTooltipRenderer.TitleFormat"), antennaType.getName())); //$NON-NLS-1$

        sb.append("<ul>"); //$NON-NLS-1$
        // A vendor equal to the unknown-vendor singleton is omitted, and the model below is
        // handled the same way, so an antenna type with neither gives an empty list after the
        // title.
        if (!UnknownAccessPointVendor.INSTANCE.equals(antennaType.getAccessPointVendorModel().getVendor())) {
            sb.append(MessageFormat.format(Messages.getString("AntennaTypeComboboxTooltipRenderer.VendorFormat"), //$NON-NLS-1$
                    antennaType.getAccessPointVendorModel().getVendor().getVendor()));
        }
        if (!UnknownAccessPointModel.INSTANCE.equals(antennaType.getAccessPointVendorModel().getModel())) {
            sb.append(MessageFormat.format(Messages.getString("AntennaTypeComboboxTooltipRenderer.ModelFormat"), //$NON-NLS-1$
                    antennaType.getAccessPointVendorModel().getModel().getModel()));
        }
        sb.append("</ul>"); //$NON-NLS-1$

        return htmlBody(sb.toString());
    }

    /**
     * Wrapping the text in html tags makes Swing render the list markup inside the tooltip.
     */
    private static String htmlBody(String input) {
        return MessageFormat.format("<html><body>{0}</body></html>", input); //$NON-NLS-1$
    }

}
