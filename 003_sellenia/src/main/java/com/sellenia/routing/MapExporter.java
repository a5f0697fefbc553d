package com.sellenia.routing;

import com.sellenia.positioning.model.topology.discrete.DiscreteTopology;
import com.sellenia.util.text.PrintStreamPool;

/**
 * Utility class for exporting the local map to debug files.
 */
public class MapExporter
{

  /**
   *
   * @param model the model to export
   * @param debugInfix a suffix to distinguish the resulting files
   * @param debugStreamPool the pool providing the output streams
   */
  public static void export(TopologyModel model, String debugInfix, PrintStreamPool debugStreamPool)
  {
    DiscreteTopology discrete = model.getTopology();
    int groupCount = model.getQuantityService().getQuantityGroupCount();
    // Each map point gets one output per group, plus a min and a max output, named from its index
    // and debugInfix.
    for (int i = 0; i < discrete.getSlotCount(); i++)
    {
      TaggedMapPoint pt = discrete.getSlot(i).getMapPoint();
      for (int j = 0; j < groupCount; j++)
      {
        double value = model.costBetween(i, j);
        // Only positive costs are written, so a group output may stay empty for a point.
        if (value > 0.0)
        {
          debugStreamPool.getOutput("M" + pt.index + "G" + j + debugInfix)
            .println(pt.getX() + "\t" + -pt.getY() + "\t" +
                      value);
        }
      }
      // Min and max levels are written for every slot, whatever their sign.
      double minLevel = model.valueAt(i);

      debugStreamPool.getOutput("M" + pt.index + "min" + debugInfix)
        .println(pt.getX() + "\t" + -pt.getY() + "\t" +
                  minLevel);

      double maxLevel = model.weightAt(i);

      debugStreamPool.getOutput("M" + pt.index + "max" + debugInfix)
        .println(pt.getX() + "\t" + -pt.getY() + "\t" +
                  maxLevel);
    }
  }
}
