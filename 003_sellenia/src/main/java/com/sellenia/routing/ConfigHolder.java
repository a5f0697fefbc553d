package com.sellenia.routing;

class ConfigHolder implements Workspace {

   /**
    * Each holder gets its own default state from BoxCell.
    */
   SealedMarker defaultConfig = BoxCell.createDefaultState();
   
   
}
