/*
 * A double factory parameter backed by the owner's scaleY field. getValue and setValue go straight
 * to that field and keep no value of their own.
 */
package com.sellenia.routing;

import com.sellenia.factory.setup.FactoryParameterDoubleImp;

class PrimaryDoubleParameter extends FactoryParameterDoubleImp {

	final CustomerFlowReportSetup owner;

	PrimaryDoubleParameter(
			CustomerFlowReportSetup _owner,
			String _longTitle,
			double min,
			double max) {
		super(_longTitle, min, max);
		owner = _owner;
	}

	public double getValue() {
		return owner.scaleY;
	}

	public void setValue(double _v) {
		owner.scaleY = _v;
	}

}
