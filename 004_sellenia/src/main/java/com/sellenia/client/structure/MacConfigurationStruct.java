package com.sellenia.client.structure;

import com.smardec.j2native.AnsiString;
import com.smardec.j2native.Argument;
import com.smardec.j2native.Structure;
import com.smardec.j2native.UInt8;

/**
 * The {@code MacConfigurationStruct} wraps a single MAC address configuration entry of SelleniaAPI.
 */
public class MacConfigurationStruct extends Structure {

  /**
   * Fixed 31-character capacity in the native layout, followed by the one-byte enabled flag.
   */
  public AnsiString macAddress = new AnsiString("", 31);
  public UInt8 enabled = new UInt8();

  public MacConfigurationStruct() {
    super(new com.smardec.j2native.Argument[0], 1);

    initialize(new Argument[] { this.macAddress, this.enabled });
  }
}
