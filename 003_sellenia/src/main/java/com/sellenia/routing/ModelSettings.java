/*
 * Holds the limit, weight, shape and floor of one named model component and turns them into a
 * DoubleFunction. buildModel must run after construction or configure, because evaluateWeighted,
 * plot and writePlotFile use the built function. The settings can be read from the configuration
 * element named after the component, written back as XML, and exposed as tunable parameters.
 */
package com.sellenia.routing;

import com.sellenia.util.text.PrintStreamPool;
import com.sellenia.util.text.TextUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.text.DecimalFormat;
import java.util.ArrayList;

import org.apache.avalon.framework.configuration.Configuration;

/**
 * Parameters of a single model component. Builds the component's
 * DoubleFunction from the parameter values and can plot it.
 */
class ModelSettings {
	private String elementName;
	float minValue;
	float weight;
	float limit;
	float shape;
	private DoubleFunction model;
	private boolean normalized, inverse, gaussian;
    final PositioningModelSetup owner;

	public ModelSettings( PositioningModelSetup owner,
			String elementName, float weight, float limit, float shape, boolean normalized, boolean inverse,
			boolean gaussian ) {
        this.owner = owner;
		// minValue starts at 0.05 and changes only through configure's min attribute.
		minValue = (float)0.05;
		this.weight = 1;
		this.limit = 1;
		this.shape = 1;
		this.elementName = elementName;
		this.weight = weight;
		this.limit = limit;
		this.shape = shape;
		this.normalized = normalized;
		this.inverse = inverse;
		this.gaussian = gaussian;
	}
	
	public void buildModel() {
		// A non-positive limit or shape disables the component: the constant 1 makes
		// evaluateWeighted return 0.
		if ( limit <= 0 || shape <= 0 ) {
			model = new ConstantFunction( 1 );
		}
		else {
			if( gaussian ) {
				model= new GaussianKernel2( limit, shape );
			}
			else {
				model = ( normalized ) ?
						(DoubleFunction) new ScaledBoundedCurve( limit, shape ) :
							(DoubleFunction)	new ScaledModel( limit, shape );
			}

			// Both wrappers receive minValue as their lower value; inverse decides which wrapper
			// is used.
			if ( inverse ) {
				model = new FloorShiftedFunction( model, minValue );
			}
			else {
				model = new LinearInterpolation( model, minValue, 1 );
			}
		}
	}
	
	public void plotToPool ( PrintStreamPool pool ) {
		plot ( pool.getOutput( elementName ) );
	}
	
	/** Writes a sampling of the model into a PrintStream, stepping
	 * through a fixed range with a fixed step size.
	 * @param out - the stream to place the model values.
	 */
	public void plot ( PrintStream out ) {
		// Normalized models are sampled over 0 to 1 in steps of 0.01, others over 0 to 20 in steps
		// of 0.2. These match the limit ranges in addParameters.
		if ( normalized ) {
			SamplePrinter.printSamples( model, 0, 1, 0.01, out );
		}
		else {
			SamplePrinter.printSamples( model, 0, 20, 0.2, out );
		}
	}
	
	/**
	 * Attributes missing from the element keep their current values, and normalized cannot be set
	 * here. Call buildModel again for the changes to take effect.
	 */
	public void configure ( Configuration root ) {
		Configuration xml = root.getChild( elementName );
		limit = xml.getAttributeAsFloat( "limit", limit );
		weight = xml.getAttributeAsFloat( "weight", weight );
		shape = xml.getAttributeAsFloat( "shape", shape );
		minValue = xml.getAttributeAsFloat( "min", minValue );
		gaussian = xml.getAttributeAsBoolean( "gaussian", gaussian );
		inverse = xml.getAttributeAsBoolean( "inverse", inverse );
	}
		
	
	public double evaluateWeighted( double quantity ) {
		double val = model.evaluate( quantity );
		// Results of 1 or more, and NaN, contribute nothing. Otherwise the log is negative, for
		// example weight 2 and value 0.5 give about -1.386, and a value of 0 gives negative
		// infinity.
		if( Double.isNaN(val) || val >= 1 ) return 0;
		return weight * Math.log( val );
	}
	
	/** Adds the limit, weight, shape and min parameters to the list.
	 */
	public void addParameters ( ArrayList target ) {
		target.add( new ModelLimitParameter( this, elementName + ".limit", 0, normalized ? 1 : 20 ) );
		
		target.add( new ModelWeightParameter( this, elementName + ".weight", 0, 1 ) );
		target.add( new ModelShapeParameter( this, elementName + ".shape", 0, 20 ) );
		target.add( new OwnerDoubleParameter( this, elementName + ".min", 0, 1 ) );
	}

	public void printXml( PrintStream w ) {
		DecimalFormat decimalformat = TextUtil.getDecimalFormat( 3 );
		// Writes three decimals and leaves out gaussian and inverse, so re-reading this XML keeps
		// those two as currently set.
		w.println( "\t\t\t<" + elementName + " limit=\"" + decimalformat.format( limit ) + "\"" +
				" weight=\"" + decimalformat.format( weight ) + "\"" +
				" shape=\"" + decimalformat.format( shape ) + "\"" +
				" min=\"" + decimalformat.format( minValue ) + "\"/>" );
	}
	
	public void writePlotFile ( File target ) {
		// Writes elementName.txt inside the target directory. Any exception is caught here, so the
		// caller gets no indication of failure.
		try {
			final PrintStream out = new PrintStream( new FileOutputStream ( new File( target, elementName + ".txt") ) );
			try {
				plot( out );
				out.flush();
			}
			finally {
				out.close();
			}
		}
		catch ( Exception e ) {
			
		}
	}
}
