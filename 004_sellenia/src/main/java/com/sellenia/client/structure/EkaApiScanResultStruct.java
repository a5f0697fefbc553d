/*
 * Mirrors one native scan result. It holds fixed byte arrays for addresses, SSID, rates, country
 * code and vendor identifier, scalar radio fields and several nested structures. The constructor
 * creates every field and registers all 27 in native order. Three helpers then interpret the
 * filled data: ad hoc detection from capabilityInfo, security from the nested Wpa structure, and
 * the SSID as a string with trailing zero bytes removed.
 */
package com.sellenia.client.structure;

import com.sellenia.client.constants.Security;
import com.smardec.j2native.Argument;
import com.smardec.j2native.ArrayArgument;
import com.smardec.j2native.Int16;
import com.smardec.j2native.Int32;
import com.smardec.j2native.Int8;
import com.smardec.j2native.Structure;
import com.smardec.j2native.UInt32;
import com.smardec.j2native.UInt8;

/**
 * The {@code EkaApiScanResultStruct} wraps the scan result struct of SelleniaAPI.
 */
@edu.umd.cs.findbugs.annotations.SuppressWarnings(value = "Nm", justification = "This class follows C naming conventions.")
public class EkaApiScanResultStruct extends Structure {

  /**
   * These fields are assigned in the constructor. Those with declaration initializers further down
   * exist earlier, but all of them exist before initialize runs.
   */
  public UInt8[]               bssid;
  public UInt8[]                macAddress;
  public UInt8[]               ssid;
  public UInt8                apChannel;
  public com.smardec.j2native.Int16                   rssi;
  public Int16                 noise;
  public UInt8                 scanChannel;
  public UInt32                channelInHz;
  public UInt8[]               supportedRates;
  public UInt8[]               extSupportedRates;
  public Int16                 capabilityInfo;
  public Int8                  txPower;
  public Int16                 beaconInterval;
  public Int32                 probeResponse;
  public Int32                 phyType;
  public UInt32                timeStamp;
  public Int8[]               countryCode;
  public WPAIE                 Wpa;
  public UInt8[]               vendorSpecificIdentifier;
  public UInt8                 vendorSpecificIdentifierLength;
  public EXTNOISE              extendedNoiseInformation = new EXTNOISE();
  public Int32                 isMeruAP                 = new Int32();
  public MERUIE                Meru                     = new MERUIE();
  public Int32                 isNAP                    = new Int32();
  public HTCAP                 HtCapabilities           = new HTCAP();
  public HTINFO                HtInfo                   = new HTINFO();
  public EXTRSSI               extendedRssiInformation  = new EXTRSSI();

  public EkaApiScanResultStruct() {
    // The base starts empty because the field objects are created only after super returns.
    super(new com.smardec.j2native.Argument[0], 1);
    // Array sizes set the native layout: six bytes each for bssid and macAddress, 32 for ssid,
    // eight for each rate set, three for countryCode and 32 for the vendor identifier.
    bssid             = ArrayHelper.createUInt8Array(6);
    macAddress        = ArrayHelper.createUInt8Array(6);
    ssid              = ArrayHelper.createUInt8Array(32);
    apChannel         = new UInt8();
    rssi              = new Int16();
    noise             = new Int16();
    scanChannel       = new UInt8();
    channelInHz       = new UInt32();
    supportedRates    = ArrayHelper.createUInt8Array(8);
    extSupportedRates = ArrayHelper.createUInt8Array(8);
    capabilityInfo    = new Int16();
    txPower           = new Int8();
    beaconInterval    = new Int16();
    probeResponse     = new Int32();
    phyType           = new Int32();
    timeStamp         = new UInt32();
    countryCode       = ArrayHelper.createInt8Array(3);
    Wpa               = new WPAIE();
    vendorSpecificIdentifier = ArrayHelper.createUInt8Array(32);
    vendorSpecificIdentifierLength = new UInt8();

    // Each array is wrapped so that it fills one inline position in the field list.
    ArrayArgument  bssidArray                = new ArrayArgument(this.bssid);
    ArrayArgument  macAddressArray           = new ArrayArgument(this.macAddress);
    ArrayArgument  ssidArray                 = new ArrayArgument(this.ssid);
    ArrayArgument  supportedRatesArray       = new ArrayArgument(this.supportedRates);
    ArrayArgument  extSupportedRatesArray    = new ArrayArgument(this.extSupportedRates);
    ArrayArgument  countryCodeArray          = new ArrayArgument(this.countryCode);
    ArrayArgument  vendorSpecificIdentifierArray  = new ArrayArgument(this.vendorSpecificIdentifier);

    // This order is the native field order. Inserting or moving an entry shifts every later field.
    initialize(new Argument[] { bssidArray, macAddressArray, ssidArray, apChannel, rssi, noise, scanChannel,
        channelInHz, supportedRatesArray, extSupportedRatesArray, capabilityInfo, txPower, beaconInterval,
        probeResponse, phyType, timeStamp, countryCodeArray, Wpa, vendorSpecificIdentifierArray,
        vendorSpecificIdentifierLength, extendedNoiseInformation, isMeruAP, Meru, isNAP, HtCapabilities, HtInfo,
        extendedRssiInformation });
  }

  /**
   * Builds size separate structs. A zero size gives an empty array.
   */
  public static EkaApiScanResultStruct[] createScanResultStructArray(int size) {
    EkaApiScanResultStruct[] array = new EkaApiScanResultStruct[size];
    for (int i = 0; i < array.length; i++)
      array[i] = new EkaApiScanResultStruct();
    return array;
  }

  /**
   * Tests bit 0x0002 of capabilityInfo through FrameUtil.isIBSS. For example, 0x0002 or 0x0012
   * gives true, while 0x0001 gives false.
   */
  public boolean isFromAdHocNetwork() {
    return FrameUtil.isIBSS(this.capabilityInfo);
  }

  /**
   * Delegates entirely to the nested Wpa structure.
   */
  public Security getSecurity() {
    return this.Wpa.getSecurity();
  }

  public String getSsid() {
    // Trailing zero bytes are padding and not part of the SSID
    int stringLength = 0;
    // The scan goes backwards to find the last nonzero byte, and the length becomes that index
    // plus one. For "abc" followed by 29 zero bytes, the scan stops at index 2, giving length 3.
    // If all 32 bytes are zero, the length stays 0 and the result is an empty string. Zero bytes
    // before the last nonzero byte are kept.
    for (int index = this.ssid.length - 1; index >= 0; index--) {
      UInt8 int8 = this.ssid[index];
      if (int8 != null && int8.byteValue() != 0) {
        stringLength = (index + 1);
        break;
      }
    }
    byte[] bytes = new byte[stringLength];
    for (int i = 0; i < bytes.length; i++) {
      bytes[i] = this.ssid[i].byteValue();
    }
    // The bytes are decoded with the platform default charset.
    return new String(bytes);
  }
}
