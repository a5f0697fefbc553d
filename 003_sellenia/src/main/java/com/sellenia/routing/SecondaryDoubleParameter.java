/*
 * A double factory parameter backed by the owner's scaleX field. getValue and setValue go straight
 * to that field and keep no value of their own.
 */
package com.sellenia.routing;

import com.sellenia.factory.setup.FactoryParameterDoubleImp;

class SecondaryDoubleParameter extends FactoryParameterDoubleImp {

	final CustomerFlowReportSetup owner;

	SecondaryDoubleParameter(
			CustomerFlowReportSetup _owner,
			String _longTitle,
			double min,
			double max) {
		super(_longTitle, min, max);
		owner = _owner;
	}

	public double getValue() {
		return owner.scaleX;
	}

	public void setValue(double _v) {
		owner.scaleX = _v;
	}

}
