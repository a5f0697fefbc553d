/*
 * Scores a length source for a user object as an integer.
 */
package com.sellenia.routing;

public interface ScoreFunction2 {

  public int score(LengthSource radio, Object user);
}
