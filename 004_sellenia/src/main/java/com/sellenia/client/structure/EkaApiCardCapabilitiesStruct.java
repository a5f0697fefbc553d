/*
 * Mirrors a native record describing what a card supports. Two unsigned 8-bit fields come first,
 * followed by eight unsigned 32-bit fields. Callers read the values after the native side fills
 * them.
 */
package com.sellenia.client.structure;

import com.smardec.j2native.Argument;
import com.smardec.j2native.Structure;
import com.smardec.j2native.UInt32;
import com.smardec.j2native.UInt8;

/**
 * The {@code EkaApiCardCapabilitiesStruct} wraps the card capabilities struct of SelleniaAPI.
 */
@edu.umd.cs.findbugs.annotations.SuppressWarnings(value = "Nm", justification = "This class follows C naming conventions.")
public class EkaApiCardCapabilitiesStruct extends Structure {

  /**
   * Public fields are read and written directly. Their names keep the capitalization given here,
   * so renaming one changes the Java API but not the native layout.
   */
  public UInt8    SupportedBands                 = new UInt8();
  public UInt8    SupportedScanTypes             = new UInt8();
  public UInt32   SupportForActiveSurvey         = new UInt32();
  public UInt32   AbilityToChangeScanTimes       = new UInt32();
  public UInt32   AbilityToKeepAssociation       = new UInt32();
  public UInt32   AbilityToSelectChannels        = new UInt32();
  public UInt32   AbilityToChangeScanType        = new UInt32();
  public UInt32   AbilityToChangeBands           = new UInt32();
  public UInt32   SupportForScanCurrent          = new UInt32();
  public UInt32   SupportNonNamedScanInScanCurrent = new UInt32();

  public EkaApiCardCapabilitiesStruct() {
    // The base gets an empty field list because the field objects are only assigned after super
    // returns.
    super(new com.smardec.j2native.Argument[0], 1);
    // This order fixes where each value sits in the native record. Moving an entry would shift
    // every later field.
    initialize(new Argument[] {
        SupportedBands, SupportedScanTypes, SupportForActiveSurvey, AbilityToChangeScanTimes, AbilityToKeepAssociation,
        AbilityToSelectChannels, AbilityToChangeScanType, AbilityToChangeBands, SupportForScanCurrent,
        SupportNonNamedScanInScanCurrent
    });
  }
}
