/*
 * Holds two float gain settings for an object factory, fills them from a configuration, exposes
 * them as bounded parameters, and prints them back as element lines with the same names that
 * readConfiguration reads.
 */
package com.sellenia.routing;

import com.sellenia.factory.setup.AbstractObjectFactorySetup;
import com.sellenia.factory.setup.ObjectFactorySetup;
import com.sellenia.util.text.TextUtil;

import java.io.File;
import java.io.PrintStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.avalon.framework.configuration.Configuration;
import org.apache.avalon.framework.configuration.ConfigurationException;

public class GainFactorySetup extends AbstractObjectFactorySetup implements ObjectFactorySetup {
    float fullGainCount = 2F;
    float extraQuantityGain = 0.9F;

    public GainFactorySetup() {
        super();
    }

    public GainFactorySetup( float fullGain, float extraGain ) {
        super();
        this.fullGainCount = fullGain;
        this.extraQuantityGain = extraGain;
    }

    public void readConfiguration( Configuration configuration ) throws ConfigurationException {
        // An absent child element keeps the current value, so the values from either constructor
        // survive a partial configuration.
        fullGainCount = configuration.getChild( "fullGainCount" ).getValueAsFloat( fullGainCount );
        extraQuantityGain = configuration.getChild( "extraQuantityGain" ).getValueAsFloat( extraQuantityGain );
    }

    @Override
    public List getParameters() {
        ArrayList parameters = new ArrayList( 2 );
        // fullGainCount is offered over 0 to 10 as a double view of the float field, and
        // extraQuantityGain over 0 to 1 as a float.
        parameters.add( new FloatBackedDoubleParameter( this, "fullGainCount", 0.0, 10.0 ));
        parameters.add( new FloatParameter( this, "extraQuantityGain", 0.0, 1.0 ));
        return parameters;
    }

    public void printConfiguration( PrintStream stream ) {
        DecimalFormat lf = TextUtil.getDecimalFormat( 3 );
        // fullGainCount is printed as is, while extraQuantityGain goes through the DecimalFormat
        // from getDecimalFormat(3).
        stream.println( "\t\t<fullGainCount>" + fullGainCount + "</fullGainCount>" );
        stream.println( "\t\t<extraQuantityGain>" + lf.format( extraQuantityGain ) + "</extraQuantityGain>" );
    }

    public void printDetailedInfo( final File statisticsDir ) {

    }
}
