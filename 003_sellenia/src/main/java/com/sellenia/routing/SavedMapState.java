/*
 * Tracks a mode from 1 to 4 together with a saved map index, timestamp, score and step counter.
 * enterFirstMode and enterSecondMode set mode 1 or 2 and clear the saved map. saveMap and
 * saveMapAlternate record an index and timestamp, set mode 3 or 4 and restart the counter.
 */
package com.sellenia.routing;

public class SavedMapState {

  private int index;

  private int savedMapIndex;

  /**
   * A negative timestamp means no map is saved; hasSavedMap tests exactly this.
   */
  private long savedMapTimestamp = -1;

  private int maybeStepCounter = 0;

  private double savedMapScore;

  private short mode = 1;

  public void setIndex(int index) {
    this.index = index;
  }

  public int getIndex() {
    return index;
  }

  protected boolean hasSavedMap() {
    if (savedMapTimestamp < 0) return false;
    return true;
  }

  private void reset() {
    savedMapTimestamp = -1;
    // reset sets the saved index to -2 and leaves savedMapScore and index unchanged.
    savedMapIndex = -2;
    maybeStepCounter = 0;
  }

  protected int getSavedMapIndex() {
    return savedMapIndex;
  }

  protected long getSavedMapTimestamp() {
    return savedMapTimestamp;
  }

  protected double getSavedMapScore() {
    return savedMapScore;
  }

  protected void setSavedMapScore(double savedMapScore) {
    this.savedMapScore = savedMapScore;
  }

  protected void incrementStepCounter() {
    maybeStepCounter++;
  }

  protected int getStepCounter() {
    return maybeStepCounter;
  }

  protected void enterSecondMode() {
    mode = 2;
    reset();
  }

  protected void enterFirstMode() {
    mode = 1;
    reset();
  }

  /**
   * The score is not touched here; callers set it separately with setSavedMapScore.
   */
  protected void saveMap(int index, long timestamp) {
    savedMapIndex = index;
    savedMapTimestamp = timestamp;
    mode = 3;
    maybeStepCounter = 0;
  }

  protected void saveMapAlternate(int index, long timestamp) {
    savedMapIndex = index;
    savedMapTimestamp = timestamp;
    mode = 4;
    maybeStepCounter = 0;
  }

  protected short getMode() {
    return mode;
  }

  protected String describe() {
    return "savedMapIndex:" + savedMapIndex + " savedMapTimestamp:" + savedMapTimestamp
        + " savedMapScore:" + savedMapScore + " maybeStepCounter:" + maybeStepCounter;
  }
}
