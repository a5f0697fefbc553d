/*
 * Holds minApDistance, read from the minApDistanceM child and left unchanged when that child gives
 * no float value. The default is 5.
 */
package com.sellenia.walldetection;

import org.apache.avalon.framework.configuration.Configuration;
import org.apache.avalon.framework.configuration.ConfigurationException;

public class LocationSelectionSettings {
    public float minApDistance = 5.0f;

    public void loadConfiguration( Configuration configuration ) throws ConfigurationException
    {
        this.minApDistance = configuration.getChild( "minApDistanceM" ).getValueAsFloat( minApDistance );
    }
        
}
