/*
 * Immutable pair of one access point measurement and an incoming flag, both fixed at construction;
 * AccessPointSelectionConflicException carries a list of these pairs.
 */
package com.sellenia.sitesurvey.project.merge;

import com.sellenia.sitesurvey.model.accesspoint.AccessPointMeasurement;

public class AccessPointSelectionConflict {

  private final AccessPointMeasurement accessPointMeasurement;
  private final boolean incoming;
  
  public AccessPointSelectionConflict(AccessPointMeasurement accessPointMeasurement, boolean incoming) {
    this.accessPointMeasurement = accessPointMeasurement;
    this.incoming = incoming;
  }

  public AccessPointMeasurement getAccessPointMeasurement() {
    return accessPointMeasurement;
  }

  public boolean isIncoming() {
    return incoming;
  }
  
}
