package com.sellenia.sitesurvey.model.survey.scanning;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.sellenia.survey.physics.Power;

/**
 * Signal strengths heard by each antenna of a MIMO (802.11n) card, on the control channel and on
 * the extension channel. Unknown readings are UnknownPower.
 */
public class MimoData {

  private final List<Power> controlChannelRssiList;
  private final List<Power> extensionChannelRssiList;

  public MimoData(List<Power> controlChannelRssiList, List<Power> extensionChannelRssiList) {
    this.controlChannelRssiList = Collections.unmodifiableList(new ArrayList<Power>(controlChannelRssiList));
    this.extensionChannelRssiList = Collections.unmodifiableList(new ArrayList<Power>(extensionChannelRssiList));
  }

  public List<Power> getControlChannelRssiList() {
    return controlChannelRssiList;
  }

  public List<Power> getExtensionChannelRssiList() {
    return extensionChannelRssiList;
  }

  public boolean isNull() {
    return false;
  }

  /**
   * Equal when of the same class with equal lists, so a NullMimoData never equals a MimoData.
   */
  @Override
  public boolean equals(Object obj) {
    if (obj == null || obj.getClass() != getClass()) {
      return false;
    }
    MimoData that = (MimoData) obj;
    return controlChannelRssiList.equals(that.controlChannelRssiList)
        && extensionChannelRssiList.equals(that.extensionChannelRssiList);
  }

  @Override
  public int hashCode() {
    return controlChannelRssiList.hashCode() * 31 + extensionChannelRssiList.hashCode();
  }

  @Override
  public String toString() {
    return "MimoData" + controlChannelRssiList + extensionChannelRssiList;
  }
}
