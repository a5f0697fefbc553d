package com.sellenia.client.structure;

import com.smardec.j2native.Argument;
import com.smardec.j2native.ArrayArgument;
import com.smardec.j2native.Structure;
import com.smardec.j2native.UInt8;

/**
 * The {@code EkaApiScanSSIDs} wraps the scan SSIDs struct of SelleniaAPI.
 * <b>Entries</b> A fixed 128-byte array holding SSIDs in 32-byte slots.
 */
@edu.umd.cs.findbugs.annotations.SuppressWarnings(value = "EI", justification = "C struct wrapper")
public class EkaApiScanSSIDs extends Structure {

  /**
   * Four 32-byte slots.
   */
  private static final int FIXED_ARRAY_SIZE    = 128;

  private UInt8 numberOfSSIDs;
  private UInt8[] SSIDs;

  public EkaApiScanSSIDs() {
    super(new com.smardec.j2native.Argument[0], 1);
    this.numberOfSSIDs = new UInt8();
    this.numberOfSSIDs.setValue(0L);
    this.SSIDs = ArrayHelper.createUInt8Array(FIXED_ARRAY_SIZE);
    ArrayArgument ssidArray = new ArrayArgument(this.SSIDs);
    initialize(new Argument[] { numberOfSSIDs , ssidArray});
  }

  /**
   * @param numberOfSSIDs the number of scanned SSIDs in the SSIDs array
   */
  public void setNumberOfSSIDs(int numberOfSSIDs) {
    // Kept apart from setSSIDs, which never changes this count.
    this.numberOfSSIDs.setValue(numberOfSSIDs);
  }

  /**
   * @param ssids the array of SSIDs that need to be scanned
   */
  public void setSSIDs(byte[][] ssids) {
    initializedUInt8Array(ssids);
  }

  /**
   * @return the number of scanned SSIDs
   */
  public int getNumberOfSSIDs() {
    return numberOfSSIDs.intValue();
  }

  /**
   * @return the array of SSIDs
   */
  public byte[][] getSSIDs() {
    return decodeBytesFromUInt8Array();
  }

  /**
   * @return the raw UInt8 array backing the SSIDs
   */
  public UInt8[] getSSIDsUInt8() {
    // Returns the live backing array, so writes to it change the struct.
    return SSIDs;
  }

  /**
   * Helper method to copy the proper values into the SSIDs UInt8[]
   */
  private void initializedUInt8Array(byte[][] ssids) {
    for (int i = 0; i < ssids.length; i++) {
      // An entry longer than 32 bytes keeps only its first 31 bytes. An entry of up to 32 bytes is
      // copied whole.
      int ssidLength = ssids[i].length > 32 ? 31 : ssids[i].length;
      for (int j = 0; j < ssidLength && i * 32 + j < FIXED_ARRAY_SIZE; j++) {
        this.SSIDs[i * 32 + j].setValue(ssids[i][j]);
      }
      // Pads the rest of the slot with zeros.
      for (int j = ssidLength; j < 32 && i * 32 + j < FIXED_ARRAY_SIZE; j++) {
        this.SSIDs[i * 32 + j].setValue(0L);
      }
    }
    // Clears every slot after the last entry so earlier data does not remain. Example: a single
    // entry "ab" leaves bytes 2 to 127 at zero.
    for (int i = (ssids.length * 32); i < FIXED_ARRAY_SIZE; i++) {
      this.SSIDs[i].setValue(0L);
    }
  }

  /**
   * Helper method to decode the bytes from the SSIDs UInt8[]
   */
  private byte[][] decodeBytesFromUInt8Array() {
    int numSsids = 0;
    // The count is the highest of the four slots whose first byte is non-zero. An empty slot below
    // it is still returned.
    for (int i = 3; i >= 0; i--) {
      UInt8 firstByteInIthSsid = this.SSIDs[i * 32];
      if (firstByteInIthSsid.intValue() != 0) {
        numSsids = i+1;
        break;
      }
    }
    byte[][] ssids = new byte[numSsids][];
    for (int i = 0; i < numSsids; i++) {
      // Each returned entry is the full 32-byte slot, zero padding included.
      ssids[i] = new byte[32];
      for (int j = 0; j < 32; j++) {
        ssids[i][j] = this.SSIDs[i * 32 + j].byteValue();
      }
    }
    return ssids;
  }
}
