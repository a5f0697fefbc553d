package com.sellenia.visualization.administration;

import com.sellenia.modelservice.SignalValueSummary;

/**
 * Data rate is not signal strength, but needs a look-up table to be mapped
 * from signal strength. And moreover, the mapping between these two enhanced
 * visualizations is many-to-one (in a way). These facts make generalization
 * attempts somewhat fruitless and tiresome. To mediate these physical-world
 * issues into the geometry-world of planar coordinate systems, we use an
 * interface for data rate visualizations.
 *
 */
public interface DataRateResolver {
  /**
   * Reduces an array of signal summaries to one rate. Because the mapping is many-to-one,
   * different inputs can give the same rate.
   */
  double  getDataRate(SignalValueSummary[] v);
}
