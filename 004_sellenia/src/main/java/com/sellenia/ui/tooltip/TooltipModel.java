package com.sellenia.ui.tooltip;

/**
 * Tooltip provider interface.
 */
public interface TooltipModel {

  /**
   * Returns the tooltip text relative to given coordinates. Use HTML to format the tooltip. Return null if no
   * tooltip needed.
   */
  String getTooltip(double x, double y);

}
