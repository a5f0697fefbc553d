/*
 * Mirrors a native record of receive statistics: one signed 32-bit RSSI value followed by eight
 * unsigned 32-bit counters and rates, handed to the base Structure in a fixed order.
 */
package com.sellenia.client.structure;

import com.smardec.j2native.Argument;
import com.smardec.j2native.Int32;
import com.smardec.j2native.Structure;
import com.smardec.j2native.UInt32;

/**
 * The {@code EkaApiActiveSurveyRXResultStruct} wraps the active survey RX result struct of SelleniaAPI.
 */
public class EkaApiActiveSurveyRXResultStruct extends Structure {
  public Int32  rxRssi              = new Int32();
  public UInt32 rxSwFcsErrors       = new UInt32();
  public UInt32 rxHwFcsErrors       = new UInt32();
  public UInt32 rxDecryptErrors     = new UInt32();
  public UInt32 rxDuplicates        = new UInt32();
  public UInt32 rxMultipleDuplicates= new UInt32();
  public UInt32 rxFifoOverruns      = new UInt32();
  public UInt32 rxDataRate          = new UInt32();
  public UInt32 rxMulticastFrames   = new UInt32();

  public EkaApiActiveSurveyRXResultStruct() {
    // Field initializers run only after super returns, so the base starts with no fields. The real
    // fields are handed over by initialize, and that list's order is the native field order.
    super(new Argument[0], 1);
    initialize(new Argument[] {
        rxRssi, rxSwFcsErrors, rxHwFcsErrors, rxDecryptErrors, rxDuplicates,
        rxMultipleDuplicates, rxFifoOverruns, rxDataRate,rxMulticastFrames
    });
  }

  /**
   * Reports the struct's whole aligned length as its alignment.
   */
  @Override
  public int getAlignment() {
    return getAlignedLength();
  }
}
