/*
 * Declares tunable settings for arrow drawing and link utility, and exposes them as parameter
 * objects with value ranges. getParameters takes the list from the superclass and appends one
 * entry per field. Callers therefore see the inherited parameters first and these after them, in
 * the order added.
 */
package com.sellenia.routing;

import java.util.List;

public class ArrowParameters extends EmptyParameterFactorySetup{
	
	/**
	 * Each field below is named by an identical string in getParameters, so renaming a field means
	 * changing the matching string there.
	 */
	int _minLinkLenght = 1;
	int _maxArrowWidth = 8;
	int _minArrowWidth = 1;
	int _numArrowsInLegend = 5;
	boolean _useDiscreteArrows = false;
	int _numArrowColors = 2;
	int _moveLimit = 6; 
	
	double _linkUtilityAlfa = 2;
	double _linkUtilityBeta = 1.1;
	
	double _arrowWidthAlpha = 0.5;

	@Override
	public List getParameters() {
		List list = super.getParameters();
		// Ranges differ by field: move limit and minimum link length start at 1, widths and
		// colours lie between 0 and 20, and the doubles must not be negative.
		list.add(new MoveLimitParameter(this, "_moveLimit", 1, Integer.MAX_VALUE));
		list.add(new MaxArrowWidthParameter(this, "_maxArrowWidth", 0, 20));
		list.add(new MinArrowWidthParameter(this, "_minArrowWidth", 0, 20));
		list.add(new ArrowsInLegendParameter(this, "_numArrowsInLegend", 0, 10));
		list.add(new DiscreteArrowsParameter(this,"_useDiscreteArrows"));
		list.add(new MinLinkLengthParameter(this, "_minLinkLenght", 1, Integer.MAX_VALUE));
		list.add(new ArrowColorsParameter(this, "_numArrowColors", 0, 20));
		list.add(new LinkUtilityAlphaParameter(this, "_linkUtilityAlfa", 0.0, Double.MAX_VALUE));
		list.add(new LinkUtilityBetaParameter(this, "_linkUtilityBeta", 0.0, Double.MAX_VALUE));
		list.add(new DoubleSettingParameter(this, "_arrowWidthAlpha", 0.0, Double.MAX_VALUE));
		return list;
	}

}
