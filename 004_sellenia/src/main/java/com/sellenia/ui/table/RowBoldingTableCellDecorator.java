/*
 * Wraps another cell renderer and sets each label it returns to a bold or plain font. A supplied
 * strategy chooses between them for each view row. Both fonts are derived once, in the
 * constructor, from a new label's default font.
 */
package com.sellenia.ui.table;

import java.awt.Component;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

public class RowBoldingTableCellDecorator  implements TableCellRenderer {


    private static final long serialVersionUID = 1L;

    public interface BoldFaceStrategy {
        boolean rowShouldBeInBold(int row);
    }

    private final BoldFaceStrategy boldFaceStrategy;
    private final TableCellRenderer delegate;
    private Font boldFont;
    private Font plainFont;

    public RowBoldingTableCellDecorator(BoldFaceStrategy strategy, TableCellRenderer delegate) {
        this.boldFaceStrategy = strategy;
        this.delegate = delegate;
        this.plainFont = new JLabel().getFont();
        this.boldFont = plainFont.deriveFont(Font.BOLD);
    }

    public RowBoldingTableCellDecorator(BoldFaceStrategy boldingStrategy) {
        this(boldingStrategy, new DefaultTableCellRenderer());
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        Component renderer = delegate.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        // Renderers that are not labels are returned unchanged, since only a label's font is set
        // here.
        if (!(renderer instanceof JLabel)) {
            return renderer;
        }
        JLabel label = (JLabel) renderer;
        // The font is set in both branches because renderers such as DefaultTableCellRenderer
        // reuse one component for every cell, so bold from one row would otherwise carry over.
        if (boldFaceStrategy.rowShouldBeInBold(row)) {
            label.setFont(boldFont);
        } else {
            label.setFont(plainFont);
        }
        return label;
    }
}
