package com.sellenia.rssinormalization.util;

import com.sellenia.rssinormalization.DeviceIdentification;
import com.sellenia.rssinormalization.RssiNormalization;
import com.sellenia.rssinormalization.RssiNormalizationException;
import com.sellenia.rssinormalization.service.ConversionService;

/**
 * Tells properties of card models from the bundled normalization data.
 */
public class DeviceTypeSolver {

  private final ConversionService conversionService;

  public DeviceTypeSolver() throws RssiNormalizationException {
    this(ConversionService.create());
  }

  public DeviceTypeSolver(ConversionService conversionService) {
    this.conversionService = conversionService;
  }

  /**
   * The weakest signal (dBm) the card model reports, on the reference scale; NaN when not known.
   */
  public double getDeviceSensitivity(DeviceIdentification device) {
    RssiNormalization normalization = conversionService.getRssiNormalizationData().findNormalization(device);
    if (normalization == null || Double.isNaN(normalization.getSensitivity())) {
      return Double.NaN;
    }
    Double reference = normalization.getReferenceValue(normalization.getSensitivity());
    return reference == null ? normalization.getSensitivity() : reference;
  }
}
