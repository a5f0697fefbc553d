/*
 * Per-worker buffer mapping each processed slot to its computed value until the calculator merges
 * it.
 */
package com.sellenia.walldetection;

import com.sellenia.positioning.model.IdentifiableMapPoint;
import com.sellenia.positioning.quantity.QuantityID;

import java.util.HashMap;
import java.util.Map;

class PointValueWorkspace {
  Map<IdentifiableMapPoint, PointValue<QuantityID>> pointValues = new HashMap<>();
}
