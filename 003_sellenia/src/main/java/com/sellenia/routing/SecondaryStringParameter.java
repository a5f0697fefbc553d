/*
 * A string factory parameter backed by the owner's dataTime field. getValue and setValue read and
 * write that field directly.
 */
package com.sellenia.routing;

import com.sellenia.factory.setup.FactoryParameterStringImp;

class SecondaryStringParameter extends FactoryParameterStringImp {

	final CustomerFlowReportSetup owner;

	SecondaryStringParameter(
			CustomerFlowReportSetup _owner,
			String _longTitle) {
		super(_longTitle);
		owner = _owner;
	}

	public String getValue() {
		return owner.dataTime;
	}

	public void setValue(String _v) {
		owner.dataTime = _v;
	}

}
