/*
 * Adapts a Heatmap for drawing a legend, turning each heatmap area into a bin with a paint, a
 * description and a relative width. Widths are fractions of the span from the heatmap's low bound
 * to a computed upper bound. An open-ended last level gets the average width 1/n, and the upper
 * bound is stretched so the finite bins share the rest.
 */
package com.sellenia.sitesurvey.heatmap;

import com.sellenia.commons.collections.CollectionUtils;
import com.sellenia.sitesurvey.heatmap.area.HeatmapArea;
import com.sellenia.sitesurvey.heatmap.type.Heatmap;

import java.awt.Paint;
import java.util.ArrayList;
import java.util.List;

public class LegendModel
{
  private final List<HeatmapArea> heatmapAreas;
  private final Heatmap heatmap;

  public LegendModel(Heatmap heatmap)
  {
    this.heatmap = heatmap;
    this.heatmapAreas = new ArrayList<>();
    CollectionUtils.addAll(heatmapAreas, heatmap.areas());
  }

  public int getBinCount()
  {
    return heatmapAreas.size();
  }

  public Paint getPaintAt(int binIndex)
  {
    return heatmap.getLevels().getLevel(binIndex).getPaint();
  }

  public String describeBin(int binIndex)
  {
    return heatmapAreas.get(binIndex).getLongDescription();
  }

  public double getBinSize(int binIndex)
  {
    HeatmapArea area = heatmapAreas.get(binIndex);
    if (area.hasInfiniteUpBound())
    {
      return averageBinSize();
    }
    else
    {
      // Fraction of the whole legend span taken by this finite bin.
      return area.levelLength() / (this.upBound() - this.lowBound());
    }
  }

  private double averageBinSize()
  {
    return 1d / this.getBinCount();
  }

  private double lowBound()
  {
    return this.heatmap.lowBound();
  }

  private double upBound()
  {
    if (this.lastArea().getLevel().hasInfiniteUpBound())
    {
      double b = this.lastArea().getLevel().lowBound() - this.lowBound();
      // Example: with low bound 0, the last level starting at 30 and 4 bins, b is 30 and the bound
      // is 0 + 30 × 4/3 = 40. Finite bins covering 0 to 30 then take 30/40 and the open bin takes
      // 1/4, which sums to 1.
      return this.lowBound() + b * (1d / (1d - this.averageBinSize()));
    }
    else
    {
      return this.lastArea().getLevel().upBound();
    }
  }

  private HeatmapArea lastArea()
  {
    // Throws IndexOutOfBoundsException when the heatmap has no areas.
    return this.heatmapAreas.get(this.heatmapAreas.size() - 1);
  }

  public String describeLowerBound()
  {
    return this.heatmap.describeLowBound();
  }

  public String describeUpperBound()
  {
    return this.heatmap.describeUpBound();
  }
}
