/*
 * Holds whether missing observations are penalised and two importance values. The field defaults
 * are kept when no configuration is given.
 */
package com.sellenia.routing;

import org.apache.avalon.framework.configuration.Configuration;

/**
 * Coefficient values read from configuration, with defaults used when
 * no configuration is given.
 */
public class ObservationWeights {
   boolean punishMissing = true;
   double punishMissingImportance = 40.;
   double infraredImportance = 5.;
   
   public ObservationWeights( Configuration configuration ) {
	   // Elements missing from a given configuration fall back to the same values as the field
	   // defaults.
	   if( configuration != null ) {
           punishMissing = configuration.getChild( "punishMissingObservation" ).
                   getValueAsBoolean( true );
           punishMissingImportance = configuration.getChild( "punishMissingObservationImportance" ).
                   getValueAsFloat( 40.0F );
           infraredImportance = configuration.getChild( "infraredImportance" ).
              getValueAsFloat( 5.0F );
       }

   }
   
   public ObservationWeights(){
	   
   }

}
