/*
 * An integer factory parameter backed by the owner's numZoneColors field. getValue and setValue go
 * straight to that field and keep no value of their own.
 */
package com.sellenia.routing;

import com.sellenia.factory.setup.FactoryParameterIntegerImp;

class RouteIntParameter extends FactoryParameterIntegerImp {

	final ZoneColorParameters owner;

	RouteIntParameter(
			ZoneColorParameters _owner,
			String _longTitle,
			int min,
			int max) {
		super(_longTitle, min, max);
		owner = _owner;
	}

	public int getValue() {
		return owner.numZoneColors;
	}

	public void setValue(int _v) {
		owner.numZoneColors = _v;
	}

}
