/*
 * Turns an integer signal level into an evidence weight: levels at or below minLevel give
 * minEvidence, at or above maxLevel give maxEvidence, and levels between follow a ScaledModel
 * curve applied to the distance above minLevel. The six settings come from the constructor or from
 * the valueEvidence element read by configure, and printConfiguration writes them back under the
 * same attribute names. The curve is built once, on the first evidenceAt call.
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

import org.apache.avalon.framework.configuration.Configurable;
import org.apache.avalon.framework.configuration.Configuration;
import org.apache.avalon.framework.configuration.ConfigurationException;

public class ValueEvidenceSetup extends AbstractObjectFactorySetup
		implements ObjectFactorySetup, Configurable {
	
	int minLevel = -95;
	int maxLevel = -30;
	float minEvidence = 0.75f;   // evidence for levels at or below minLevel
	float maxEvidence = 3.00f;   // evidence for levels at or above maxLevel
	float evidenceLimit = 0.33f; // scale of the evidence curve; relative to the level range when non-negative
	float evidenceShape = 1.0f;  // shape parameter of the evidence curve

	/**
	 * Built lazily by evidenceAt and never rebuilt, so settings changed after the first call do
	 * not reach the curve's scale or shape.
	 */
	ScaledModel evidenceFunction;	
	
	public ValueEvidenceSetup(int minLevel, int maxLevel, float minEvidence,
			float maxEvidence, float evidenceLimit, float evidenceShape) {
		super();
		this.minLevel = minLevel;
		this.maxLevel = maxLevel;
		this.minEvidence = minEvidence;
		this.maxEvidence = maxEvidence;
		this.evidenceLimit = evidenceLimit;
		this.evidenceShape = evidenceShape;
	}

	public ValueEvidenceSetup() {
		super();
	}


	@Override
	public List getParameters() {
		List params = new ArrayList();
		params.add( new BoundedMaxParameter(this, "minEvidence", 0.0, 1.0) );
		params.add( new BoundedRangeParameter(this, "maxEvidence", 0.0, 5.0) );		
		params.add( new SimpleDoubleParameter(this, "evidenceShape", 0.1, 5.0) );
		params.add( new FloatSettingParameter(this, "evidenceLimit", 0.0, 1.0 ) );
		return params;
	}
		
	public int getMaxLevel() {
		return maxLevel;
	}
			
	public int getMinLevel() {
		return minLevel;
	}
	
	public double evidenceAt( int level ){
		if ( evidenceFunction == null ){
			double scale;
			// A non-negative limit is a fraction of the level range: defaults give (-30 - -95) *
			// 0.33 = 21.45. A negative limit acts as a level, giving its distance above minLevel:
			// -50 gives 45. Both are floored at 1.
			if ( evidenceLimit < 0 )
				scale = Math.max(1, evidenceLimit - minLevel);
			else
				scale = Math.max(1, (maxLevel - minLevel)*evidenceLimit );			
			evidenceFunction = new ScaledModel( scale, evidenceShape );
		}
		// With defaults, level -100 returns 0.75, -20 returns 3.0, and -60 returns 0.75 plus 2.25
		// times the curve at 35.
		if ( level <= minLevel )
			return minEvidence;
		else if ( level >= maxLevel )
			return maxEvidence;
		else
			return minEvidence + (maxEvidence - minEvidence)*evidenceFunction.evaluate(level - minLevel);
	}

	public void printDetailedInfo(File targetDirectory) {
	}

	public void printConfiguration(PrintStream out) {
		DecimalFormat fr = TextUtil.getDecimalFormat(4);
		out.println("\t\t<valueEvidence" 
				+ " min=\"" + fr.format(minEvidence) + "\"" 
				+ " max=\"" + fr.format(maxEvidence) + "\"" 
				+ " limit=\"" + fr.format(evidenceLimit) + "\"" 
				+ " shape=\"" + fr.format(evidenceShape) + "\"" 
				+ " minLevel=\"" + minLevel + "\"" 
				+ " maxLevel=\"" + maxLevel + "\"/>");
		
	}

	public void configure(Configuration config) throws ConfigurationException {
		Configuration child = config.getChild( "valueEvidence" );
		minEvidence = child.getAttributeAsFloat( "min", minEvidence );
		maxEvidence = child.getAttributeAsFloat( "max", maxEvidence );
		evidenceLimit = child.getAttributeAsFloat( "limit", evidenceLimit );
		evidenceShape = child.getAttributeAsFloat( "shape", evidenceShape );
		minLevel = child.getAttributeAsInteger( "minLevel", minLevel );
		maxLevel = child.getAttributeAsInteger( "maxLevel", maxLevel );
		
	}

}
