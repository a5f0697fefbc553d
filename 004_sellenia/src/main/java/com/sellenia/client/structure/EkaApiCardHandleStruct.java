/*
 * Holds a count byte and a fixed table of 255 unsigned 32-bit handles. Single handles are read
 * from the table by index.
 */
package com.sellenia.client.structure;

import com.smardec.j2native.Argument;
import com.smardec.j2native.ArrayArgument;
import com.smardec.j2native.Structure;
import com.smardec.j2native.UInt32;
import com.smardec.j2native.UInt8;

/**
 * The {@code EkaApiCardHandleStruct} wraps the card handle array struct of SelleniaAPI.
 */
public class EkaApiCardHandleStruct extends Structure {
  public UInt8    numberOfHandles = new UInt8();
  public com.smardec.j2native.UInt32[] handles;

  public EkaApiCardHandleStruct() {
    super(new com.smardec.j2native.Argument[0], 1);
    this.numberOfHandles.setValue(0L);
    // The table always has 255 entries, whatever numberOfHandles holds.
    handles = ArrayHelper.createUInt32Array(255);

    ArrayArgument handleArray = new ArrayArgument(handles);
    initialize(new Argument[] { numberOfHandles, handleArray });
  }

  /**
   * An index outside 0 to 254 throws ArrayIndexOutOfBoundsException. It is not checked against
   * numberOfHandles.
   */
  public long getHandleAddress(int i) {
    return this.handles[i].longValue();
  }

  /**
   * Returns a new UInt32 holding the value, so changing it leaves the table untouched.
   */
  public UInt32 getCardHandle(int cardHandleIndex) {
    UInt32 handle = new UInt32();
    handle.setValue(getHandleAddress(cardHandleIndex));
    return handle;
  }
}
