package com.sellenia.routing;

/**
 * StateTracker is a state machine that can keep in memory the classification results for
 * last several intervals. In order to change the state from enabled to disabled (or vice versa) we want to wait
 * until several earlier observations have been in agreement. This allows us to reduce spurious and random enabling/disabling of 
 * state.
 *
 */
public class StateTracker {
   final int[] intervals;
   int head;
   long lastTimestamp;
   final RouteGenerationController settings; 
     
   public StateTracker( RouteGenerationController settings ) { 
       this.settings = settings;
       head = 0;
       lastTimestamp = -1L;
       // Ring buffer of the last intervalCount gaps in whole seconds. Zero marks a slot not yet
       // filled.
       intervals = new int[settings.owner.scanIntervalSamples];
   }
   
   /**
    * The first call only records the timestamp and answers by autoStart. After that, the result is
    * NOTDEFINED until every slot holds a positive gap. It is ENABLED when all gaps are at most
    * startValue, DISABLED when all exceed it, and NOTDEFINED when they are mixed. Gaps under one
    * second truncate to 0 and count as missing.
    */
   public TriState classify( long currentTimestamp )
   {
       if( lastTimestamp < 0L )
       {
           lastTimestamp = currentTimestamp;
           if( settings.autoStart )
           {
               return TriState.ENABLED;
           } else
           {
               
               return TriState.DISABLED;
           }
       }

       // whole seconds since the previous timestamp
       int interval = (int)((double)(currentTimestamp - lastTimestamp) / 1000D);
       intervals[head] = interval;
       // Wraps to 0 after the last slot.
       head = (head + 1) % intervals.length;
       lastTimestamp = currentTimestamp;
       
       boolean isEnabled = true;
       boolean isDisabled = true;

       for(int i = intervals.length - 1; i >=0; i--) {
           int value = intervals[i];
           if ( value <= 0 ) {
               // we are missing enough intervals for current context.
               return TriState.NOTDEFINED;
           }
           if ( value <= settings.startValue ) {
               isDisabled = false;
           } else { 
               isEnabled = false;
           }
       }		    
       
       if ( isEnabled ) 
           return TriState.ENABLED;
       if ( isDisabled ) 
           return TriState.DISABLED;
       
       return TriState.NOTDEFINED;
   }
    
}
