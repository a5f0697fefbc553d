/*
 * Holds a count byte and a fixed table of 255 unsigned 16-bit port numbers. Entries are read back
 * by index.
 */
package com.sellenia.client.structure;

import com.smardec.j2native.Argument;
import com.smardec.j2native.ArrayArgument;
import com.smardec.j2native.Structure;
import com.smardec.j2native.UInt16;
import com.smardec.j2native.UInt8;

/**
 * The {@code EkaApiComPortsStruct} wraps the COM port array struct of SelleniaAPI.
 */
public class EkaApiComPortsStruct extends Structure {
  public UInt8 numberOfComPorts = new UInt8();
  public UInt16[] ports;

  public EkaApiComPortsStruct() {
    super(new com.smardec.j2native.Argument[0], 1);
    numberOfComPorts.setValue(0L);


    // The size is 255 regardless of numberOfComPorts.
    ports = ArrayHelper.createUInt16Array(255);
    ArrayArgument handleArray = new ArrayArgument(ports);
    initialize(new Argument[] { numberOfComPorts, handleArray });
  }

  /**
   * An index outside 0 to 254 throws ArrayIndexOutOfBoundsException. The count field is not
   * consulted.
   */
  public long getPortAddress(int i) {
    return this.ports[i].longValue();
  }

  /**
   * Returns a fresh UInt16 copy of the entry.
   */
  public UInt16 getPortNumber(int portIndex) {
    UInt16 port = new UInt16();
    port.setValue(getPortAddress(portIndex));
    return port;
  }
}
