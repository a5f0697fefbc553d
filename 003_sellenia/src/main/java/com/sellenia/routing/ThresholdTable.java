/*
 * Holds a 0.0001 threshold and an empty TreeMap; the constructor keeps nothing from its argument.
 */
package com.sellenia.routing;

import java.util.TreeMap;

public class ThresholdTable
{
   private double threshold = 0.0001D;
   private TreeMap entries = new TreeMap();

   public ThresholdTable(final RoutePlaceholder lookup)
   {

   }

}
