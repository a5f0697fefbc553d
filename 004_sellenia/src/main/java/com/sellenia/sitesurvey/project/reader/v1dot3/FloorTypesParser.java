/*
 * Reads floorType children into FloorType objects and remembers the last one that has a default
 * attribute. Each floor type needs id, name and attenuationPerMeter attributes. The name becomes a
 * non-localized name and the number an attenuation in dB per meter.
 */
package com.sellenia.sitesurvey.project.reader.v1dot3;

import com.sellenia.sitesurvey.model.building.FloorType;
import com.sellenia.survey.model.entity.ID;
import com.sellenia.survey.model.name.LocalizableName;
import com.sellenia.survey.physics.Attenuation;

import java.util.ArrayList;
import java.util.List;

import nu.xom.Attribute;
import nu.xom.Element;
import nu.xom.Elements;

public class FloorTypesParser {

	private final Element floorTypesElement;

	/**
	 * Set during parse; stays null when no floorType element has a default attribute.
	 */
	private FloorType defaultFloorType = null;

	public FloorTypesParser(Element floorTypesElement) {
		this.floorTypesElement = floorTypesElement;
	}

	public List<FloorType> parse() {
		List<FloorType> floorTypes = new ArrayList<>();
		// Only children named "floorType" are read; other children are skipped.
		Elements floorTypeElements = floorTypesElement.getChildElements("floorType");
		for (int i = 0; i < floorTypeElements.size(); i++) {
			Element floorTypeElement = floorTypeElements.get(i);
			// getAttribute returns null for a missing attribute, so id, name and
			// attenuationPerMeter are all required.
			Long id = Long.valueOf(floorTypeElement.getAttribute("id").getValue());
			String name = floorTypeElement.getAttribute("name").getValue();
			double attenuationPerMeter = Double.valueOf(floorTypeElement.getAttribute("attenuationPerMeter").getValue());
			FloorType floorType = new FloorType(LocalizableName.nonLocalizedName(name), Attenuation.dBPerMeter(attenuationPerMeter));
			floorType.setId(new ID(id));
			floorTypes.add(floorType);
			Attribute defaultAttribute = floorTypeElement.getAttribute("default");
			// Presence alone marks the default, so default="false" also counts; with several
			// marked, the last one wins.
			if (defaultAttribute != null) {
				defaultFloorType = floorType;
			}
		}
		return floorTypes;
	}

	/**
	 * When no default is known yet, this runs parse itself and discards the list it returns.
	 * Without any marked floor type, each call parses again and still returns null.
	 */
	public FloorType getDefaultFloorType() {
		if (defaultFloorType == null) {
			parse();
		}
		return defaultFloorType;
	}

}
