/*
 * Right-aligns channel cells and shows the unknown-channel value as a grey N/A instead of its own
 * text.
 */
package com.sellenia.sitesurvey.ui.measurement;

import com.sellenia.wifi.UnknownChannel;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

public class ChannelTableCellRenderer extends DefaultTableCellRenderer {
    private Color NA_COLOR = new Color(224, 224, 224);
    
    public ChannelTableCellRenderer() {
        setHorizontalAlignment(SwingConstants.RIGHT);
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        if (UnknownChannel.INSTANCE.equals(value)) {
            setForeground(NA_COLOR);
            return super.getTableCellRendererComponent(table, "N/A", isSelected, hasFocus, row, column);
        }
        else {
            // DefaultTableCellRenderer reuses one label for every cell, so the colour must be
            // reset here or the grey would carry over to the next known channel.
            setForeground(Color.BLACK);
            return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        }
    }
}
