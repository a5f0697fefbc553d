/*
 * Gives EntityMerger the way to copy antenna types into a target repository. DomainMerger merges a
 * source domain's types through it, then asks idForEntity for the target ID that matches each
 * original ID.
 */
package com.sellenia.sitesurvey.project.merge;

import com.sellenia.sitesurvey.model.antenna.AntennaType;
import com.sellenia.sitesurvey.model.antenna.AntennaTypeRepository;
import com.sellenia.survey.repository.Repository;

public class AntennaTypeMerger extends EntityMerger<AntennaType> {

  public AntennaTypeMerger(AntennaTypeRepository antennaTypeRepository) {
    super((Repository) antennaTypeRepository);
  }

  @Override
  protected AntennaType copy(AntennaType original) {
    // A fresh AntennaType built from the original's name, directional flag, and horizontal and
    // elevation gains.
    return new AntennaType(original.getName(),
        original.isDirectional(),
        original.getHorizontalGains(),
        original.getElevationGains());
  }

}
