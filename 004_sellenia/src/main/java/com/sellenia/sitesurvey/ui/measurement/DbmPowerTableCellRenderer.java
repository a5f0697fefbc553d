/*
 * Renders Power cell values as dBm text, right-aligned, with unknown powers in light grey. Every
 * cell value must be a Power, because it is cast without a type check.
 */
package com.sellenia.sitesurvey.ui.measurement;

import com.sellenia.survey.physics.Power;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

public class DbmPowerTableCellRenderer extends DefaultTableCellRenderer {
    private static final long serialVersionUID = 1L;
    private Color NA_COLOR = new Color(224, 224, 224);
    
    public DbmPowerTableCellRenderer() {
        setHorizontalAlignment(SwingConstants.RIGHT);
    }
    
    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        final Power power = (Power) value;
        if (!power.isKnown()) {
            setForeground(NA_COLOR);
        }
        else {
            // The reset is needed because the renderer shares a single label across all cells.
            setForeground(Color.BLACK);
        }
        
        return super.getTableCellRendererComponent(table, power.toDbmString(), isSelected, hasFocus, row, column);
    }
    
    
}
