/*
 * Mirrors a native record of a 16-bit port, a 32-bit IP address and 128 nested MAC configuration
 * entries. The entries are laid out inline after the two scalar fields.
 */
package com.sellenia.client.structure;

import com.smardec.j2native.Argument;
import com.smardec.j2native.ArrayArgument;
import com.smardec.j2native.Structure;
import com.smardec.j2native.UInt16;
import com.smardec.j2native.UInt32;

/**
 * The {@code EkaApiElpConfigurationsStruct} wraps the ELP configurations struct of SelleniaAPI.
 */
@edu.umd.cs.findbugs.annotations.SuppressWarnings(value = "Nm", justification = "This class follows C naming conventions.")
public class EkaApiElpConfigurationsStruct extends Structure {

  public UInt16 Port             = new UInt16();
  public UInt32 IpAddress        = new UInt32();
  /**
   * The array starts as 128 nulls. The constructor puts a distinct entry in every slot before
   * wrapping it.
   */
  public MacConfigurationStruct[] ElpConfigurationArray = new MacConfigurationStruct[128];

  public EkaApiElpConfigurationsStruct() {
    super(new com.smardec.j2native.Argument[0], 1);

    // Each nested struct must exist before the ArrayArgument is built from the array.
    for (int i = 0; i < ElpConfigurationArray.length; i++)
      ElpConfigurationArray[i] = new MacConfigurationStruct();
    ArrayArgument elpArray = new ArrayArgument(this.ElpConfigurationArray);
    initialize(new Argument[] { Port, IpAddress, elpArray });
  }

  /**
   * Same result as calling the constructor directly.
   */
  public static EkaApiElpConfigurationsStruct createElpConfigurationStruct() {
    return new EkaApiElpConfigurationsStruct();
  }
}
