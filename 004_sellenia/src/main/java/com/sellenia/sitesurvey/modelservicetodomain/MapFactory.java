/*
 * Converts a model service map into a domain map with the same name and id, a scale from its
 * pixels-per-metre value and an attenuation from its air absorption. NaN in either source value
 * yields the matching null object instead.
 */
package com.sellenia.sitesurvey.modelservicetodomain;

import com.sellenia.survey.model.entity.ID;
import com.sellenia.survey.model.map.DefaultMap;
import com.sellenia.survey.model.map.Map;
import com.sellenia.survey.model.map.scale.NullScale;
import com.sellenia.survey.model.map.scale.Scale;
import com.sellenia.survey.physics.Attenuation;
import com.sellenia.survey.physics.NullAttenuation;

public class MapFactory {
	
	public Map createMap(com.sellenia.modelservice.Map from) {
		Map to = new DefaultMap(from.getName(), createScale(from));
		to.setId(new ID(from.getId()));
		to.setAttenuation(attenutionFrom(from));
		return to;
	}

	private Attenuation attenutionFrom(com.sellenia.modelservice.Map from) {
		// NaN marks an unset absorption. Zero and all other values are used as dB per decade of distance.
		if (Double.isNaN(from.getAirAbsorption())) {
			return NullAttenuation.INSTANCE;
		}
		return Attenuation.dBPerMeter(from.getAirAbsorption());
	}

	private Scale createScale(com.sellenia.modelservice.Map from) {
		double pixelsPerMeterValue = from.getPixelsPerMeter();
		if (Double.isNaN(pixelsPerMeterValue)) {
			return NullScale.INSTANCE;
		}
		// Any non-NaN value, including zero or a negative one, is passed to Scale as it is.
		return new Scale(pixelsPerMeterValue);
	}
}
