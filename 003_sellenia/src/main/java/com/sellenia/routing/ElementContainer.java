package com.sellenia.routing;

/**
 * Adds nothing to LocationEstimator; it only gives that contract a separate type.
 */
public interface ElementContainer extends LocationEstimator {

}
