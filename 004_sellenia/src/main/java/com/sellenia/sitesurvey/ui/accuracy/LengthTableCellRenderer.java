/*
 * Renders Length cells as text in one fixed unit and number format. Lengths that are unknown or
 * not a number are shown as a not-applicable text with an explanatory tooltip.
 */
package com.sellenia.sitesurvey.ui.accuracy;

import com.sellenia.survey.physics.Length;
import com.sellenia.survey.physics.LengthUnit;
import com.sellenia.survey.physics.UnknownLength;

import java.awt.Component;
import java.text.NumberFormat;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

public class LengthTableCellRenderer extends DefaultTableCellRenderer implements TableCellRenderer {
  private static final long serialVersionUID = 1L;
  private final NumberFormat lengthNumberFormat;
  private final LengthUnit lengthUnit;

  public LengthTableCellRenderer(LengthUnit lengthUnit, NumberFormat lengthNumberFormat) {
    this.lengthUnit = lengthUnit;
    this.lengthNumberFormat = lengthNumberFormat;
  }

  @Override
  public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
    // The superclass call sets the colours, border and a default text first; values that are not a
    // Length keep that text.
    Component comp = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
    if (value instanceof Length) {
      // The tooltip is cleared on every call because one renderer instance draws every cell and
      // would otherwise keep the previous cell's tooltip.
      setToolTipText(null);
      Length length = (Length) value;
      if (this.isNotShowable(length)) {
        setText(Messages.getString("LengthTableCellRenderer.NotApplicable"));
        setToolTipText(Messages.getString("LengthTableCellRenderer.NAToolTip"));
      } else {
        setText(formatLength(length));
      }
    }
    return comp;

  }

  private String formatLength(Length length) {
    return this.lengthUnit.display(length, lengthNumberFormat);
  }

  private boolean isNotShowable(Length length) {
    // An UnknownLength is never shown whatever its value; for other lengths only NaN is hidden, so
    // infinities still go through formatting.
    if (length instanceof UnknownLength) {
      return true;
    }
    return Double.isNaN(length.getValue());
  }
}
