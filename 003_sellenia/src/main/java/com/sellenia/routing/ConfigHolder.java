/*
 * Holds one default SealedMarker, built by BoxCell.createDefaultState when an instance is
 * constructed.
 */
package com.sellenia.routing;

class ConfigHolder implements CoordinateSystemWorkspace {

   SealedMarker defaultConfig = BoxCell.createDefaultState();
   
   
}
