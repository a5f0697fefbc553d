package com.sellenia.walldetection;

/**
 * Mutable holder that is shared by reference among the resolvers one factory creates.
 */
class PackingSettings {
   // Highest interference allowed between neighbouring packed channels.
   public double threshold = 0.2;

}
