/*
 * Decides for one PathNode whether it passes, returning true to accept it.
 */
package com.sellenia.routing;

public interface MatchPredicate {

    boolean accept(PathNode entry_);
}
