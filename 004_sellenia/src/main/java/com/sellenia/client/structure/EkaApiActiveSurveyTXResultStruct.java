/*
 * Mirrors a native record of transmit statistics: unsigned 32-bit counters, one signed ACK RSSI
 * value and an inline block of sixteen retry counters. All of them are registered with the base
 * Structure in field order.
 */
package com.sellenia.client.structure;

import com.smardec.j2native.Argument;
import com.smardec.j2native.ArrayArgument;
import com.smardec.j2native.Int32;
import com.smardec.j2native.Structure;
import com.smardec.j2native.UInt32;

/**
 * The {@code EkaApiActiveSurveyTXResultStruct} wraps the active survey TX result struct of SelleniaAPI.
 */
public class EkaApiActiveSurveyTXResultStruct extends Structure {
  public UInt32   txFiltered          = new UInt32();
  /**
   * Sixteen counters, created filled so that the ArrayArgument below wraps real elements rather
   * than nulls.
   */
  public UInt32[] txRetries           = ArrayHelper.createUInt32Array(16);
  public UInt32   txExcessiveRetries  = new UInt32();
  public Int32    txAckRssi           = new Int32();
  public UInt32   txHwAcksMissing     = new UInt32();
  public UInt32   txRtsErrors         = new UInt32();
  public UInt32   txRequests          = new UInt32();
  public UInt32   txRequestsDenied    = new UInt32();
  public UInt32   txFifoUnderruns     = new UInt32();
  public UInt32   txDataRate          = new UInt32();

  public EkaApiActiveSurveyTXResultStruct() {
    super(new com.smardec.j2native.Argument[0], 1);
    // Wrapping the array lets it occupy one position in the field list, between txFiltered and
    // txExcessiveRetries.
    ArrayArgument txRetriesArray = new ArrayArgument(txRetries);
    initialize(new Argument[] {
        txFiltered, txRetriesArray, txExcessiveRetries, txAckRssi, txHwAcksMissing, txRtsErrors,
        txRequests, txRequestsDenied, txFifoUnderruns, txDataRate
    });
  }

  /**
   * As in the RX struct, the alignment reported is the full aligned length.
   */
  @Override
  public int getAlignment() {
    return getAlignedLength();
  }
}
