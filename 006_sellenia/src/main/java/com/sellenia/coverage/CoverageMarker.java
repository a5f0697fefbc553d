/*
 * An empty marker interface: it declares no methods.
 */
package com.sellenia.coverage;

public interface CoverageMarker {

}
