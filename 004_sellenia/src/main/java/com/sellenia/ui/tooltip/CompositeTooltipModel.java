/*
 * Merges the tooltips of several TooltipModel instances into one HTML tooltip. The constructor
 * copies the given models into a list in argument order. For each query point, getTooltip asks
 * every model in that order, keeps only the non-null answers and wraps them in a single html/body
 * document. It returns null when no model has a tooltip.
 */
package com.sellenia.ui.tooltip;

import com.sellenia.commons.string.StringUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Composes multiple tooltip models to one.
 * 
 * @see #getTooltip(double, double)
 */
public class CompositeTooltipModel implements TooltipModel {

  private final List<TooltipModel> toolTipModels;

  public CompositeTooltipModel(TooltipModel... tooltipModelsArray) {
    // The list is presized to the argument count and never changes after construction.
    toolTipModels = new ArrayList<TooltipModel>(tooltipModelsArray.length);
    for (TooltipModel model : tooltipModelsArray) {
      toolTipModels.add(model);
    }
  }

  public String getTooltip(double x, double y) {
    List<String> tips = tipsAt(x, y);
    if (tips.isEmpty()) {
      // Returns null rather than an empty HTML body, so callers see the same "no tooltip" signal
      // as from a single model.
      return null;
    }
    return combine(tips);
  }

  private String combine(List<String> tips) {
    StringBuilder sb = new StringBuilder();
    sb.append("<html><body>");
    // The tips are written into the same builder between the opening and closing tags, with
    // "<hr/>" passed as the separator.
    StringUtils.join(tips.toArray(), "<hr/>", sb);
    sb.append("</body></html>");
    return sb.toString();
  }

  private List<String> tipsAt(double x, double y) {
    List<String> results = new ArrayList<String>();
    Iterator<TooltipModel> iter = toolTipModels.iterator();
    while (iter.hasNext()) {
      TooltipModel model = iter.next();
      String tip = model.getTooltip(x, y);
      if (tip != null) {
        results.add(tip);
      }
    }
    return results;
  }

}
