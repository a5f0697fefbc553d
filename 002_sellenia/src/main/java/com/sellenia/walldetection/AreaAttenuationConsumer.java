/*
 * Callback that receives an attenuation area with its material and the attenuation value computed
 * for it.
 */
package com.sellenia.walldetection;

import com.sellenia.modelservice.AttenuationArea;
import com.sellenia.modelservice.Material;

public interface AreaAttenuationConsumer {

  void accept(AttenuationArea area, Material material, double attenuation);

}
