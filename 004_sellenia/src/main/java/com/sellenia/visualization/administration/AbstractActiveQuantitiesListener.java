/*
 * Gives activeQuantitiesUpdated(QuantityIDSet) an empty body, so subclasses need not implement
 * that callback.
 */
package com.sellenia.visualization.administration;

import com.sellenia.positioning.quantity.QuantityIDSet;
import com.sellenia.visualization.ActiveQuantitiesListener;

public abstract class AbstractActiveQuantitiesListener implements ActiveQuantitiesListener{
  public void activeQuantitiesUpdated(QuantityIDSet activeQuantities) {
  }
}
