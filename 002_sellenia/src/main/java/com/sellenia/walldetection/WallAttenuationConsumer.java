/*
 * Callback that receives a wall, the two link points of the measured segment, the wall's material
 * and the attenuation computed for it.
 */
package com.sellenia.walldetection;

import com.sellenia.modelservice.LinkPoint;
import com.sellenia.modelservice.Material;
import com.sellenia.modelservice.Wall;

public interface WallAttenuationConsumer {

  void accept(Wall wall, LinkPoint p1, LinkPoint p2, Material material, double attenuation);

}
