/*
 * Renders a Paint cell as a filled swatch: the cell value is stored when the table configures the
 * renderer, then painted inset by 2 pixels on every side.
 */
package com.sellenia.sitesurvey.ui.measurement;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class PaintTableCellRenderer extends DefaultTableCellRenderer {

  private Paint paint;

  protected void paintComponent(Graphics g) {
    Graphics2D g2 = (Graphics2D)g;
    Paint oldPaint = g2.getPaint();
    g2.setPaint(paint);
    // The superclass painting is skipped, so no text or background appears; a 24x16 cell, for
    // example, is filled 20x12 from (2,2).
    g2.fillRect(2, 2, getWidth() - 4, getHeight() - 4);
    
    // The previous paint is restored because the same Graphics goes on to paint the rest of the
    // table.
    g2.setPaint(oldPaint);
  }

  public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
      paint = (Paint)value;
      return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row,
          column);
  }

}
