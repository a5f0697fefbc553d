/*
 * Swing action with a localized title, tooltip and 16x16 icon that hands each activation to the
 * accuracy statistics controller.
 */
package com.sellenia.sitesurvey.ui.accuracy;

import com.sellenia.sitesurvey.brand.IconManager;
import com.sellenia.ui.util.BaseAction;

import java.awt.event.ActionEvent;

public class AccuracyStatisticsAction extends BaseAction {
  private static final long serialVersionUID = 1L;
  private final AccuracyStatisticsController accuracyStatisticsController;

  public AccuracyStatisticsAction(AccuracyStatisticsController controller) {
    super(Messages.getString("AccuracyStatisticsAction.title"));
    putValue(SMALL_ICON, IconManager.getIcon("accuracy_statistics_16x16.png"));
    putValue(SHORT_DESCRIPTION, Messages.getString("AccuracyStatisticsAction.title"));
    this.accuracyStatisticsController = controller;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    // Each activation opens another statistics window, and any windows already open stay open.
    accuracyStatisticsController.start();
  }

}
