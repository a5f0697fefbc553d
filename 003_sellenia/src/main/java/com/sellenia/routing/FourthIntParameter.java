/*
 * An integer factory parameter backed by the owner's maxX field. getValue and setValue go straight
 * to that field and keep no value of their own.
 */
package com.sellenia.routing;

import com.sellenia.factory.setup.FactoryParameterIntegerImp;

class FourthIntParameter extends FactoryParameterIntegerImp {

	final CustomerFlowReportSetup owner;

	FourthIntParameter(
			CustomerFlowReportSetup _owner,
			String _longTitle,
			int min,
			int max) {
		super(_longTitle, min, max);
		owner = _owner;
	}

	public int getValue() {
		return owner.maxX;
	}

	public void setValue(int _v) {
		owner.maxX = _v;
	}

}
