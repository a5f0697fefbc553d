package com.sellenia.routing;

class ConfigHolder implements Marker2 {

   /**
    * Each holder gets its own default state from BoxCell.
    */
   SealedMarker defaultConfig = BoxCell.createDefaultState();
   
   
}
