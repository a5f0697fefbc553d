/*
 * A string factory parameter backed by the owner's title field. getValue and setValue read and
 * write that field directly.
 */
package com.sellenia.routing;

import com.sellenia.factory.setup.FactoryParameterStringImp;

class PrimaryStringParameter extends FactoryParameterStringImp {

	final CustomerFlowReportSetup owner;

	PrimaryStringParameter(
			CustomerFlowReportSetup _owner,
			String _longTitle) {
		super(_longTitle);
		owner = _owner;
	}

	public String getValue() {
		return owner.title;
	}

	public void setValue(String _v) {
		owner.title = _v;
	}

}
