package com.sellenia.ui.tooltip;

/**
 * Null implementation for {@link TooltipModel} that does not return any tooltip.
 */
public class NullTooltipModel implements TooltipModel {
  
  /**
   * This model holds no state, so every caller can share this one instance.
   */
  public static final TooltipModel INSTANCE = new NullTooltipModel();

  public String getTooltip(double x, double y) {
    return null;
  }

}
