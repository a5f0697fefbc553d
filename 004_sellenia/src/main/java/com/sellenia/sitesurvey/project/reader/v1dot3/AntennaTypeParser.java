/*
 * Reads antenna type definitions from the children of a root element and keeps track of the one
 * marked as default. Each child gives a name, a directional flag, and two lists of (angle, dBi)
 * gain samples taken from its hplane and eplane children. getDefaultAntennaType returns a value
 * only after parse has run.
 */
package com.sellenia.sitesurvey.project.reader.v1dot3;

import com.sellenia.sitesurvey.model.antenna.AntennaType;
import com.sellenia.sitesurvey.model.antenna.Gain;
import com.sellenia.survey.model.entity.ID;

import java.util.ArrayList;
import java.util.List;

import nu.xom.Element;
import nu.xom.Elements;

public class AntennaTypeParser {

	private final Element root;

	/**
	 * Last antenna type marked default="true" during parse, or null if none is marked or parse has
	 * not run.
	 */
	private AntennaType defaultAntennaType;

	public AntennaTypeParser(Element root) {
		this.root = root;
	}

	public List<AntennaType> parse() {
		// Every child element is treated as an antenna type, whatever its tag name.
		Elements antennaTypeElements = root.getChildElements();
		List<AntennaType> antennaTypes = new ArrayList<>();
		for (int i = 0; i < antennaTypeElements.size(); i++) {
			Element antennaElement = antennaTypeElements.get(i);
			AntennaType antennaType = parseAntennaTypeFrom(antennaElement);
			antennaTypes.add(antennaType);
			// With several default markers, the last one overwrites earlier ones.
			if (isDefault(antennaElement)) {
				defaultAntennaType = antennaType;
			}
		}
		return antennaTypes;
	}

	private AntennaType parseAntennaTypeFrom(Element antennaElement) {
		String name = antennaElement.getAttributeValue("name");
		boolean isDirectional = isDirectional(antennaElement);
		List<Gain> horizontalGains = horizontalGains(antennaElement);
		List<Gain> elevationGains = elevationGains(antennaElement);
		AntennaType antennaType = new AntennaType(name, isDirectional, horizontalGains, elevationGains);
		String idAttribute = antennaElement.getAttributeValue("id");
		// The id is optional but must be a decimal long when present.
		if (idAttribute != null) {
			antennaType.setId(new ID(Long.parseLong(idAttribute)));
		}
		return antennaType;
	}

	private List<Gain> horizontalGains(Element antennaElement) {
		// Both hplane and eplane children are required, since gainsFrom reads children from the
		// element it receives.
		return gainsFrom(antennaElement.getFirstChildElement("hplane"));
	}

	private List<Gain> elevationGains(Element antennaElement) {
		return gainsFrom(antennaElement.getFirstChildElement("eplane"));
	}

	/**
	 * Used for both planes despite the parameter name. Each child of the plane is read as one
	 * sample with numeric angle and dbi attributes, kept in document order; for example,
	 * angle="90" dbi="-3.5" gives Gain(90.0, -3.5).
	 */
	private List<Gain> gainsFrom(Element eplaneElement) {
		List<Gain> gains = new ArrayList<>();
		Elements gainElements = eplaneElement.getChildElements();
		for (int i = 0; i < gainElements.size(); i++) {
			Element gainElement = gainElements.get(i);
			double angle = Double.parseDouble(gainElement.getAttributeValue("angle"));
			double dBi = Double.parseDouble(gainElement.getAttributeValue("dbi"));
			gains.add(new Gain(angle, dBi));
		}
		return gains;
	}

	/**
	 * A missing directional attribute means directional. A present value counts as true only for
	 * "true", so "yes" or "1" gives a non-directional antenna.
	 */
	private boolean isDirectional(Element antennaElement) {
		String directionAttribute = antennaElement.getAttributeValue("directional");
		if (directionAttribute == null) {
			return true;
		}
		return Boolean.parseBoolean(directionAttribute);
	}

	private boolean isDefault(Element antennaElement) {
		return Boolean.parseBoolean(antennaElement.getAttributeValue("default"));
	}

	public AntennaType getDefaultAntennaType() {
		return defaultAntennaType;
	}

}
