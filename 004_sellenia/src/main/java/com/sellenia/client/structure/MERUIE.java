package com.sellenia.client.structure;

import com.smardec.j2native.Argument;
import com.smardec.j2native.ArrayArgument;
import com.smardec.j2native.Structure;
import com.smardec.j2native.UInt8;

/**
 * The {@code MERUIE} wraps the Meru vendor information of a SelleniaAPI scan result. Meru access
 * points share one virtual BSSID; realmac is the 6-byte MAC of the radio that answered.
 */
@edu.umd.cs.findbugs.annotations.SuppressWarnings(value = "Nm", justification = "This class follows C naming conventions.")
public class MERUIE extends Structure {

  public UInt8[] realmac = ArrayHelper.createUInt8Array(6);

  public MERUIE() {
    super(new Argument[0], 1);
    initialize(new Argument[] { new ArrayArgument(realmac) });
  }
}
