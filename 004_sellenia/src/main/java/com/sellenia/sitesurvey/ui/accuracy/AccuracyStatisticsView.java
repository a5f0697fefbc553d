/*
 * Builds the statistics dialog: a red warning line, a scrolling table over the shared model, and
 * Refresh and Close buttons that call back into the controller. Length, String and Percentage
 * cells are drawn by renderers wrapped in a decorator that makes summary rows bold. While the
 * controller marks the dialog as initializing, the title shows a fixed message and both buttons
 * are disabled, which also blocks closing from the window frame. Afterwards the title carries the
 * time of the last update.
 */
package com.sellenia.sitesurvey.ui.accuracy;

import com.sellenia.fraction.Percentage;
import com.sellenia.survey.physics.Length;
import com.sellenia.survey.physics.LengthUnit;
import com.sellenia.ui.table.RowBoldingTableCellDecorator;
import com.sellenia.ui.util.WindowUtilities;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

public class AccuracyStatisticsView {
  private static final Dimension STATISTICS_PREFERRED_SIZE = new Dimension(750, 200);
  private final JDialog dialog;
  /**
   * The full time style means the title shows the time of day but no date.
   */
  private final DateFormat timeFormat = DateFormat.getTimeInstance(DateFormat.FULL);
  private final AccuracyStatisticsModel statisticsModel;
  private final AccuracyStatisticsController statisticsController;
  private final JButton refreshButton;
  private final JButton closeButton;
  private final JLabel warningLabel;

  public AccuracyStatisticsView(Component parent, 
      AccuracyStatisticsModel statisticsModel,
      LengthUnit lengthUnit,
      AccuracyStatisticsController controller) {
    this.statisticsModel = statisticsModel;
    this.statisticsController = controller;
    this.dialog = WindowUtilities.createDialog(parent, formatTitleWithTime(), false);
    // The frame's close box does nothing by itself; the window listener below decides whether to
    // close, so it can refuse while an update is running.
    this.dialog.setDefaultCloseOperation(javax.swing.JDialog.DO_NOTHING_ON_CLOSE);
    // Column 2 grows, columns 4 and 6 hold the two buttons, and row 4, which holds the table,
    // fills and grows vertically.
    FormLayout layout = new FormLayout("4dlu, pref:grow, 2dlu, pref, 2dlu, pref, 4dlu", // columns
        "4dlu, pref, 4dlu, fill:pref:grow, 4dlu, pref, 4dlu"); // rows
    this.dialog.setLayout(layout);
    CellConstraints cc = new CellConstraints();
    this.warningLabel = initializeWarningLabel();
    // The label spans columns 2 to 6, the full width between the outer margins.
    dialog.add(warningLabel, cc.xyw(2, 2, 5));
    JTable table = new JTable(statisticsModel);
    JScrollPane tableScrollPane = new JScrollPane(table,
        JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
        JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
    table.setPreferredScrollableViewportSize(STATISTICS_PREFERRED_SIZE);
    // All three decorators share one strategy instance, so summary rows are bold in every column
    // type.
    RowBoldingTableCellDecorator.BoldFaceStrategy boldingStrategy = createSummaryLinesInBoldStrategy();
    table.setDefaultRenderer(Length.class, new RowBoldingTableCellDecorator(boldingStrategy, new LengthTableCellRenderer(
        lengthUnit, createLengthNumberFormat())));
    // Null name cells, such as those of summary rows, reach this renderer, which is given the
    // localized wildcard text.
    table.setDefaultRenderer(String.class, new RowBoldingTableCellDecorator(boldingStrategy, new WildCardCapableTableCellRenderer(
        null,
        Messages.getString("AccuracyStatisticsView.wildCard"))));
    table.setDefaultRenderer(Percentage.class, new RowBoldingTableCellDecorator(boldingStrategy, new PercentageTableCellRenderer()));
    dialog.add(tableScrollPane, cc.xyw(2, 4, 5));
    this.refreshButton = new JButton(Messages.getString("AccuracyStatisticsView.refresh"));
    this.refreshButton.addActionListener(createRefreshButtonListener());
    dialog.add(refreshButton, cc.xy(4, 6));
    this.closeButton = new JButton(Messages.getString("AccuracyStatisticsView.close"));
    this.closeButton.addActionListener(createCloseButtonListener());
    dialog.add(closeButton, cc.xy(6, 6));
    dialog.addWindowListener(createWindowCloseListener());
    dialog.pack();
  }

  private JLabel initializeWarningLabel() {
    JLabel label = new JLabel(" ");
    label.setForeground(Color.RED);
    return label;
  }

  private NumberFormat createLengthNumberFormat() {
    NumberFormat lengthNumberFormat = NumberFormat.getInstance();
    lengthNumberFormat.setMaximumFractionDigits(1);
    return lengthNumberFormat;
  }

  private WindowListener createWindowCloseListener() {
    return new WindowAdapter() {
      @Override
      public void windowClosing(WindowEvent e) {
        // While initializing, Close is disabled, so a frame close is ignored too and the window
        // stays open until the update task ends.
        if (!closeButton.isEnabled()) {
          // We want to eat the event if close button
          // is disabled.
          return;
        }
        // The view unregisters from the controller before hiding; the dialog is hidden, not
        // disposed.
        statisticsController.close(AccuracyStatisticsView.this);
        hide();
      }
    };
  }

  private ActionListener createRefreshButtonListener() {
    return new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        statisticsController.refresh(AccuracyStatisticsView.this);
      }
    };
  }

  private RowBoldingTableCellDecorator.BoldFaceStrategy createSummaryLinesInBoldStrategy() {
    return new RowBoldingTableCellDecorator.BoldFaceStrategy() {
      @Override
      public boolean rowShouldBeInBold(int rowIndex) {
        // A row is bold exactly when it has no map or no survey.
        MapStatisticsRow row = statisticsModel.getEntity(rowIndex);
        return row.isSummaryRow();
      }
    };
  }

  private ActionListener createCloseButtonListener() {
    return new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        statisticsController.close(AccuracyStatisticsView.this);
        hide();
      }
    };
  }

  public void show() {
    WindowUtilities.positionWindow(dialog);
    dialog.setVisible(true);
  }

  private void hide() {
    dialog.setVisible(false);
  }

  /**
   * The false branch stamps the title with the current time, so the title records when the last
   * update finished.
   */
  public void setInitializing(boolean isInitializing) {
    if (isInitializing) {
      dialog.setTitle(Messages.getString("AccuracyStatisticsView.dialogTitleWhenInitializing"));
      refreshButton.setEnabled(false);
      closeButton.setEnabled(false);
    } else {
      dialog.setTitle(formatTitleWithTime());
      refreshButton.setEnabled(true);
      closeButton.setEnabled(true);
    }
  }

  public void setTestSurveysExist(boolean testSurveysExist) {
    if (testSurveysExist) {
      // A single space instead of empty text keeps the label's row height stable when the warning
      // is cleared.
      warningLabel.setText(" ");
    } else {
      warningLabel.setText(Messages.getString("AccuracyStatisticsView.missingTestSurveysWarning"));
    }
  }

  private String formatTitleWithTime() {
    String timeStamp = this.timeFormat.format(new Date());
    // The time is appended straight after the localized title text, with no separator added here.
    return Messages.getString("AccuracyStatisticsView.dialogTitle") + timeStamp;
  }

}
