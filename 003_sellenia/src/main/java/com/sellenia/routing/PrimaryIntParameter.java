/*
 * An integer factory parameter backed by the owner's minX field. getValue and setValue go straight
 * to that field and keep no value of their own.
 */
package com.sellenia.routing;

import com.sellenia.factory.setup.FactoryParameterIntegerImp;

class PrimaryIntParameter extends FactoryParameterIntegerImp {

	final CustomerFlowReportSetup owner;

	PrimaryIntParameter(
			CustomerFlowReportSetup _owner,
			String _longTitle,
			int min,
			int max) {
		super(_longTitle, min, max);
		owner = _owner;
	}

	public int getValue() {
		return owner.minX;
	}

	public void setValue(int _v) {
		owner.minX = _v;
	}

}
