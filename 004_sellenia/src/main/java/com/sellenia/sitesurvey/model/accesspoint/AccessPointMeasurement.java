package com.sellenia.sitesurvey.model.accesspoint;

import com.domainlanguage.time.TimePoint;
import com.sellenia.wifi.BandChannel;
import com.sellenia.wifi.Channel;
import com.sellenia.wifi.DataRate;
import com.sellenia.wifi.MACAddress;
import com.sellenia.wifi.McsRateTable;
import com.sellenia.wifi.Network;
import com.sellenia.wifi.NoneAccessPointInfo;
import com.sellenia.wifi.Security;
import com.sellenia.wifi.UnknownDataRate;
import com.sellenia.wifi.VendorSpecificAccessPointInfo;
import com.sellenia.wifi.WlanBand;

/**
 * What a scan tells about one access point radio (BSS): its BSSID, network, channel, band,
 * security, vendor information and 802.11n capabilities. Measurements with equal values are equal.
 * A measurement with a freeze time is frozen: it stands for an access point whose MAC address was
 * seen again later with other settings.
 */
public class AccessPointMeasurement {

  private static final DataRate MAX_RATE_A_G = DataRate.megaBitsPerSecond(54.0);
  private static final DataRate MAX_RATE_B = DataRate.megaBitsPerSecond(11.0);

  private final MACAddress mac;
  private final Network network;
  private final Channel channel;
  private final WlanBand band;
  private final Security security;
  private final VendorSpecificAccessPointInfo vendorSpecificInfo;
  private final TimePoint freezeTime;
  private final NRadioInformation nRadioInformation;

  protected AccessPointMeasurement(MACAddress mac, Network network, Channel channel, WlanBand band,
      Security security, VendorSpecificAccessPointInfo vendorSpecificInfo, TimePoint freezeTime,
      NRadioInformation nRadioInformation) {
    if (mac == null) {
      throw new IllegalArgumentException("mac is null");
    }
    this.mac = mac;
    this.network = network;
    this.channel = channel;
    this.band = band == null ? WlanBand.UNKNOWN : band;
    this.security = security == null ? Security.unknown() : security;
    this.vendorSpecificInfo = vendorSpecificInfo == null ? NoneAccessPointInfo.INSTANCE : vendorSpecificInfo;
    this.freezeTime = freezeTime;
    this.nRadioInformation = nRadioInformation == null ? NullNRadioInformation.INSTANCE : nRadioInformation;
  }

  /**
   * The freeze time may be null for a measurement that is not frozen.
   */
  public static AccessPointMeasurement create(MACAddress mac, Network network, Channel channel, WlanBand band,
      Security security, VendorSpecificAccessPointInfo vendorSpecificInfo, TimePoint freezeTime,
      NRadioInformation nRadioInformation) {
    return new AccessPointMeasurement(mac, network, channel, band, security, vendorSpecificInfo, freezeTime,
        nRadioInformation);
  }

  public MACAddress getMac() {
    return mac;
  }

  public Network getNetwork() {
    return network;
  }

  public Channel getChannel() {
    return channel;
  }

  public WlanBand getWlanBand() {
    return band;
  }

  public BandChannel getBandChannel() {
    return new BandChannel(band, channel);
  }

  public Security getSecurity() {
    return security;
  }

  public VendorSpecificAccessPointInfo getVendorSpecificAccessPointInfo() {
    return vendorSpecificInfo;
  }

  public boolean isFrozen() {
    return freezeTime != null;
  }

  /**
   * The time the measurement was frozen, or null when it is not frozen.
   */
  public TimePoint getFreezeTime() {
    return freezeTime;
  }

  public NRadioInformation getNRadioInformation() {
    return nRadioInformation;
  }

  public boolean containsNRadioInformation() {
    return !nRadioInformation.isNull() && nRadioInformation.containsNRadioInformation();
  }

  /**
   * The highest data rate the radio offers: from the MCS table for 802.11n radios, else 54 Mbps
   * for 802.11a/g, 11 Mbps for 802.11b, and unknown for an unknown band.
   */
  public DataRate getMaxDataRate() {
    if (containsNRadioInformation()) {
      NRadioInformation info = nRadioInformation;
      return McsRateTable.getDataRateFor(info.getMaxSupportedMcsIndex(), info.isChannelBondingSupported(),
          info.isChannelBondingSupported() ? info.isShortGuardIntervalForBondedChannels() : info.isShortGuardInterval());
    }
    switch (band) {
    case A:
    case G:
    case N:
      return MAX_RATE_A_G;
    case B:
      return MAX_RATE_B;
    default:
      return UnknownDataRate.INSTANCE;
    }
  }

  /**
   * A copy of this measurement frozen at the given time.
   */
  public AccessPointMeasurement freeze(TimePoint time) {
    return new AccessPointMeasurement(mac, network, channel, band, security, vendorSpecificInfo, time, nRadioInformation);
  }

  private static boolean same(Object a, Object b) {
    return a == null ? b == null : a.equals(b);
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (!(obj instanceof AccessPointMeasurement)) {
      return false;
    }
    AccessPointMeasurement other = (AccessPointMeasurement) obj;
    return mac.equals(other.mac) && same(network, other.network) && same(channel, other.channel)
        && band == other.band && same(security, other.security)
        && same(vendorSpecificInfo, other.vendorSpecificInfo) && same(freezeTime, other.freezeTime)
        && same(nRadioInformation, other.nRadioInformation);
  }

  @Override
  public int hashCode() {
    int result = mac.hashCode();
    result = 31 * result + (network == null ? 0 : network.hashCode());
    result = 31 * result + (channel == null ? 0 : channel.hashCode());
    result = 31 * result + band.hashCode();
    result = 31 * result + (freezeTime == null ? 0 : freezeTime.hashCode());
    return result;
  }

  @Override
  public String toString() {
    return mac + " " + network + " " + band.getShortBandString() + channel + (isFrozen() ? " frozen " + freezeTime : "");
  }
}
