package com.sellenia.coverage;

import com.sellenia.visualization.Requirements;

/**
 * Implemented by classes that add their needs to a {@link Requirements}
 * instance.
 */

public interface RequirementsListener {

  /**
   * The listener adds its requirements to the specified Requirements
   * object.
   *
   * @param req the Requirements to add to
   */
  public void addRequirements(Requirements req);
}
