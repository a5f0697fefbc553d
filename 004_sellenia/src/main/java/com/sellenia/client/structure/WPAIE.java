package com.sellenia.client.structure;

import com.sellenia.client.constants.Security;
import com.smardec.j2native.Argument;
import com.smardec.j2native.Int32;
import com.smardec.j2native.Structure;
import com.smardec.j2native.UInt8;

/**
 * The {@code WPAIE} wraps the security (WPA information element) part of a SelleniaAPI scan
 * result: the privacy the network uses and its raw information element.
 */
@edu.umd.cs.findbugs.annotations.SuppressWarnings(value = "Nm", justification = "This class follows C naming conventions.")
public class WPAIE extends Structure {

  public Int32   privacy = new Int32();
  public UInt8   ieLength = new UInt8();
  public UInt8[] ie = ArrayHelper.createUInt8Array(64);

  public WPAIE() {
    super(new Argument[0], 1);
    initialize(new Argument[] { privacy, ieLength, new com.smardec.j2native.ArrayArgument(ie) });
  }

  public Security getSecurity() {
    return Security.fromCode(privacy.intValue());
  }
}
