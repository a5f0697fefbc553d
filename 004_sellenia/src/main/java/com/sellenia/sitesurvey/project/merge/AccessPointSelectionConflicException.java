/*
 * An IOException carrying the list of access point selection conflicts it was built with, plus a
 * source and a target file name. The names start as empty strings and are filled in later through
 * the setters, so a handler that reads them before then gets empty text rather than null.
 */
package com.sellenia.sitesurvey.project.merge;

import java.io.IOException;
import java.util.List;

/**
 * Signals access point selection conflicts found while merging, together with the names
 * of the files involved.
 */
public class AccessPointSelectionConflicException extends IOException {

  private final List<AccessPointSelectionConflict> conflicts;
  private String sourceFileName;
  private String targetFileName;
  
  public AccessPointSelectionConflicException(List<AccessPointSelectionConflict> conflicts) {
    // The list is kept as passed, not copied, so later changes the caller makes to it show through
    // getConflicts.
    this.conflicts = conflicts;
    sourceFileName = "";
    targetFileName = "";
  }

  public List<AccessPointSelectionConflict> getConflicts() {
    return conflicts;
  }

  public void setSourceFileName(String sourceFileName) {
    this.sourceFileName = sourceFileName;
  }

  public void setTargetFileName(String targetFileName) {
    this.targetFileName = targetFileName;
  }

  public String getSourceFileName() {
    return sourceFileName;
  }

  public String getTargetFileName() {
    return targetFileName;
  }

}
