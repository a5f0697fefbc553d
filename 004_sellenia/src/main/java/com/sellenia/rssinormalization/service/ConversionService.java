package com.sellenia.rssinormalization.service;

import java.io.IOException;
import java.io.InputStream;

import com.sellenia.rssinormalization.DeviceIdentification;
import com.sellenia.rssinormalization.NormalizationFileReader;
import com.sellenia.rssinormalization.RssiNormalizationData;
import com.sellenia.rssinormalization.RssiNormalizationException;
import com.sellenia.rssinormalization.conversion.ConversionFunction;

/**
 * Finds the function that normalizes the signal strengths of a card model.
 */
public class ConversionService {

  /** The bundled normalization data, at the root of the class path. */
  public static final String DEFAULT_RESOURCE = "/normalization.xml";

  private final RssiNormalizationData data;

  public ConversionService(RssiNormalizationData data) {
    this.data = data;
  }

  /**
   * A service over the bundled data.
   */
  public static ConversionService create() throws RssiNormalizationException {
    InputStream in = ConversionService.class.getResourceAsStream(DEFAULT_RESOURCE);
    if (in == null) {
      throw new RssiNormalizationException(DEFAULT_RESOURCE + " not found on the class path");
    }
    try {
      return create(in);
    } finally {
      try {
        in.close();
      } catch (IOException e) {
        // nothing left to read
      }
    }
  }

  public static ConversionService create(InputStream in) throws RssiNormalizationException {
    return new ConversionService(new NormalizationFileReader().read(in));
  }

  public RssiNormalizationData getRssiNormalizationData() {
    return data;
  }

  /**
   * The function of the card model, or null when the data knows none.
   */
  public ConversionFunction findFunction(DeviceIdentification device) {
    return data.findNormalization(device);
  }
}
