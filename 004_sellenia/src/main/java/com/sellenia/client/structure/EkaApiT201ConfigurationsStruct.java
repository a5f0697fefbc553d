/*
 * Mirrors a small native record of a COM port byte, a 32-bit baud rate and an enabled byte. A
 * factory builds arrays of these records.
 */
package com.sellenia.client.structure;

import com.smardec.j2native.Argument;
import com.smardec.j2native.Structure;
import com.smardec.j2native.UInt32;
import com.smardec.j2native.UInt8;

/**
 * The {@code EkaApiT201ConfigurationsStruct} wraps the T201 configurations struct of SelleniaAPI.
 */
public class EkaApiT201ConfigurationsStruct extends Structure {

  public UInt8  comPort  = new UInt8();
  public UInt32 baudRate = new UInt32();
  public UInt8  enabled  = new UInt8();

  public EkaApiT201ConfigurationsStruct() {
    super(new com.smardec.j2native.Argument[0], 1);
    // The list order fixes the native field order: comPort, then baudRate, then enabled.
    this.initialize(new Argument[] { this.comPort, this.baudRate, this.enabled });
  }

  /**
   * Returns size distinct structs, with no null slots. A zero size gives an empty array.
   */
  public static EkaApiT201ConfigurationsStruct[] createT201ConfigurationStructArray(int size) {
    EkaApiT201ConfigurationsStruct[] array = new EkaApiT201ConfigurationsStruct[size];
    for (int i = 0; i < array.length; i++)
      array[i] = new EkaApiT201ConfigurationsStruct();
    return array;
  }
}
