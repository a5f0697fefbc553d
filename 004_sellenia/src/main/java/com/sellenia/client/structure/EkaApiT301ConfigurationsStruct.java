/*
 * Mirrors a native record holding one channel byte followed by 128 nested MAC configuration
 * entries laid out inline.
 */
package com.sellenia.client.structure;

import com.smardec.j2native.Argument;
import com.smardec.j2native.ArrayArgument;
import com.smardec.j2native.Structure;
import com.smardec.j2native.UInt8;

/**
 * The {@code EkaApiT301ConfigurationsStruct} wraps the T301 configurations struct of SelleniaAPI.
 */
@edu.umd.cs.findbugs.annotations.SuppressWarnings(value = "Nm", justification = "This class follows C naming conventions.")
public class EkaApiT301ConfigurationsStruct extends Structure {

  public UInt8 ChannelToListen             = new UInt8();
  /**
   * The array starts with 128 null slots. The constructor fills each one.
   */
  public MacConfigurationStruct[] T301ConfigurationArray = new MacConfigurationStruct[128];

  public EkaApiT301ConfigurationsStruct() {
    super(new com.smardec.j2native.Argument[0], 1);
    // Every entry must exist before the ArrayArgument is built from the array.
    for (int i = 0; i < T301ConfigurationArray.length; i++)
      T301ConfigurationArray[i] = new MacConfigurationStruct();
    ArrayArgument t301Array = new ArrayArgument(this.T301ConfigurationArray);
    // The channel byte precedes the array in the native layout.
    initialize(new Argument[] { ChannelToListen, t301Array });
  }

  /**
   * Same result as calling the constructor directly.
   */
  public static EkaApiT301ConfigurationsStruct createT301ConfigurationStruct() {
    return new EkaApiT301ConfigurationsStruct();
  }
}
