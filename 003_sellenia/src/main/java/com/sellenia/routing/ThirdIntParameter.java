/*
 * An integer factory parameter backed by the owner's maxY field. getValue and setValue go straight
 * to that field and keep no value of their own.
 */
package com.sellenia.routing;

import com.sellenia.factory.setup.FactoryParameterIntegerImp;

class ThirdIntParameter extends FactoryParameterIntegerImp {

	final CustomerFlowReportSetup owner;

	ThirdIntParameter(
			CustomerFlowReportSetup _owner,
			String _longTitle,
			int min,
			int max) {
		super(_longTitle, min, max);
		owner = _owner;
	}

	public int getValue() {
		return owner.maxY;
	}

	public void setValue(int _v) {
		owner.maxY = _v;
	}

}
