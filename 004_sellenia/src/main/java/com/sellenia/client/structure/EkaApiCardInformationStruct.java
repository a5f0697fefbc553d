/*
 * Mirrors a native record of card details. It holds a 32-bit chip type, a row of fixed-length ANSI
 * strings, a six-byte MAC address and a final vendor string, registered in that order with the
 * base Structure.
 */
package com.sellenia.client.structure;

import com.smardec.j2native.AnsiString;
import com.smardec.j2native.Argument;
import com.smardec.j2native.ArrayArgument;
import com.smardec.j2native.Structure;
import com.smardec.j2native.UInt32;
import com.smardec.j2native.UInt8;

/**
 * The {@code EkaApiCardInformationStruct} wraps the card information struct of SelleniaAPI.
 */
public class EkaApiCardInformationStruct extends Structure {

  public UInt32 chipType;
  /**
   * Each string starts empty, with the length given as the second argument. The lengths here are
   * 127 or 15.
   */
  public AnsiString deviceName = new AnsiString("", 127);
  public AnsiString hardware = new AnsiString("", 127);
  public AnsiString vendorName = new AnsiString("", 127);
  public AnsiString firmwareVersion = new AnsiString("", 15);
  public AnsiString chipSetInformation = new AnsiString("", 15);
  public AnsiString driverVersion = new AnsiString("", 15);
  public AnsiString driverProvider = new AnsiString("", 127);
  public AnsiString driverDate = new AnsiString("", 127);
  public AnsiString driverFiles = new AnsiString("", 127);
  public UInt8[] macAddress;
  public AnsiString vendor = new AnsiString("", 127);

  public EkaApiCardInformationStruct() {
    super(new com.smardec.j2native.Argument[0], 1);

    // These two fields are created here rather than at declaration. Both must exist before the
    // ArrayArgument and the initialize call that follow.
    macAddress       = ArrayHelper.createUInt8Array(6);
    chipType         = new UInt32();

    ArrayArgument macArray = new ArrayArgument(this.macAddress);

    // Order matters: the MAC bytes sit between driverFiles and vendor.
    initialize(new Argument[] { chipType, deviceName, hardware, vendorName, firmwareVersion, chipSetInformation,
        driverVersion, driverProvider, driverDate, driverFiles, macArray, vendor });
  }

  /**
   * Returns only the device name, so the other fields do not appear in the string form.
   */
  @Override
  public String toString() {
    return deviceName.toString();
  }
}
