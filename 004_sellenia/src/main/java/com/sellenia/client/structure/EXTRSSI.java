package com.sellenia.client.structure;

import com.sellenia.survey.physics.Power;
import com.smardec.j2native.Argument;
import com.smardec.j2native.ArrayArgument;
import com.smardec.j2native.Int16;
import com.smardec.j2native.Structure;
import com.smardec.j2native.UInt8;

import java.util.ArrayList;
import java.util.List;

/**
 * The {@code EXTRSSI} wraps the per-antenna (MIMO chain) signal strengths of a SelleniaAPI scan
 * result, in dBm, for the control channel and the extension channel.
 */
@edu.umd.cs.findbugs.annotations.SuppressWarnings(value = "Nm", justification = "This class follows C naming conventions.")
public class EXTRSSI extends Structure {

  public static final int MAX_CHAINS = 3;

  public UInt8   chainCount = new UInt8();
  public Int16[] controlChannelRssi = ArrayHelper.createInt16Array(MAX_CHAINS);
  public Int16[] extensionChannelRssi = ArrayHelper.createInt16Array(MAX_CHAINS);

  public EXTRSSI() {
    super(new Argument[0], 1);
    initialize(new Argument[] { chainCount, new ArrayArgument(controlChannelRssi), new ArrayArgument(extensionChannelRssi) });
  }

  public List<Power> getControlChannelRssiList() {
    return toPowers(controlChannelRssi);
  }

  public List<Power> getExtensionChannelRssiList() {
    return toPowers(extensionChannelRssi);
  }

  private List<Power> toPowers(Int16[] values) {
    int count = Math.min(chainCount.intValue(), values.length);
    List<Power> result = new ArrayList<Power>(count);
    for (int i = 0; i < count; i++) {
      result.add(Power.dBm(values[i].intValue()));
    }
    return result;
  }
}
