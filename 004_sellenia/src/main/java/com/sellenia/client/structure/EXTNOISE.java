package com.sellenia.client.structure;

import com.smardec.j2native.Argument;
import com.smardec.j2native.ArrayArgument;
import com.smardec.j2native.Int16;
import com.smardec.j2native.Structure;
import com.smardec.j2native.UInt8;

/**
 * The {@code EXTNOISE} wraps the per-antenna (MIMO chain) noise floor of a SelleniaAPI scan
 * result, in dBm, for the control channel and the extension channel.
 */
@edu.umd.cs.findbugs.annotations.SuppressWarnings(value = "Nm", justification = "This class follows C naming conventions.")
public class EXTNOISE extends Structure {

  public UInt8   chainCount = new UInt8();
  public Int16[] controlChannelNoise = ArrayHelper.createInt16Array(EXTRSSI.MAX_CHAINS);
  public Int16[] extensionChannelNoise = ArrayHelper.createInt16Array(EXTRSSI.MAX_CHAINS);

  public EXTNOISE() {
    super(new Argument[0], 1);
    initialize(new Argument[] { chainCount, new ArrayArgument(controlChannelNoise), new ArrayArgument(extensionChannelNoise) });
  }
}
