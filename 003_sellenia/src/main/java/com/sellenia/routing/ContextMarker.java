/*
 * Interface with no methods, usable only as a type tag.
 */
package com.sellenia.routing;

public interface ContextMarker {
  
}
