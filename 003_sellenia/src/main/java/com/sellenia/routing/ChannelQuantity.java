/*
 * Ties a QuantityID to a WLAN band and channel number. It hands the owner, the short value 3 and
 * the ID to QuantityBinding, and also keeps the owner as owner4.
 */
package com.sellenia.routing;

import com.sellenia.positioning.quantity.QuantityID;
import com.sellenia.visualization.WLAN_BAND;

class ChannelQuantity extends QuantityBinding {
  WLAN_BAND band;
  int channel;
  final DefaultQuantityService owner4;
  SlotQueue value;

  public ChannelQuantity(DefaultQuantityService owner, QuantityID quantityId, WLAN_BAND band, int channel) {
    super(owner, (short) 3, quantityId);
    this.owner4 = owner;
    this.band = band;
    this.channel = channel;
  }

  @Override
  public String toString() {
    return "[QID=" + quantityId + " band=" + band.getName() + " channel=" + channel + "]";
  }
}
