/*
 * Turns the floorType children of one XML element into FloorType objects, each with an ID, a name
 * and a per-metre attenuation. Names that have a key are looked up in a resource bundle, falling
 * back to the element's name attribute and then to the key itself. Parsing also records which
 * entry carries a default attribute, and getDefaultFloorType reads that record.
 */
package com.sellenia.sitesurvey.project.reader;

import com.sellenia.sitesurvey.model.building.FloorType;
import com.sellenia.survey.model.entity.ID;
import com.sellenia.survey.model.name.LocalizableName;
import com.sellenia.survey.physics.Attenuation;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.MissingResourceException;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;

import nu.xom.Attribute;
import nu.xom.Element;
import nu.xom.Elements;

public class FloorTypesParser {
	private final Element floorTypesElement;
	/**
	 * Set by parse to the last floorType element that has a default attribute, whatever its value;
	 * it stays null if no element has one.
	 */
	private FloorType defaultFloorType = null;
	private final ResourceBundle localizedNames;
	
	public FloorTypesParser(Element floorTypesElement, ResourceBundle localizedNames) {
		this.floorTypesElement = floorTypesElement;
		this.localizedNames = localizedNames;
	}
	
	public FloorTypesParser(Element floorTypesElement) {
		this(floorTypesElement, emptyResourceBundle());
	}

	public List<FloorType> parse() {
		List<FloorType> floorTypes = new ArrayList<FloorType>();
		
		Elements floorTypeElements = floorTypesElement.getChildElements("floorType"); 
		for (int i = 0; i < floorTypeElements.size(); i++) {
			Element floorTypeElement = floorTypeElements.get(i);
			
			// The id and attenuationPerMeter attributes are required: when one is absent
			// getAttribute returns null and the call throws, and a non-numeric value throws
			// NumberFormatException.
			Long id = Long.valueOf(floorTypeElement.getAttribute("id").getValue());
			String key = floorTypeElement.getAttributeValue("key");
			String name = floorTypeElement.getAttributeValue("name");	
			double attenuationPerMeter = Double.valueOf(floorTypeElement.getAttribute("attenuationPerMeter").getValue());

			LocalizableName localizedName = localizedName(key, name);
			FloorType floorType = new FloorType(localizedName, Attenuation.dBPerMeter(attenuationPerMeter));
			floorType.setId(new ID(id));
			floorTypes.add(floorType);
			
			Attribute defaultAttribute = floorTypeElement.getAttribute("default");
			if (defaultAttribute != null) {
				defaultFloorType = floorType;
			}
		}
		
		return floorTypes;
	}

	private LocalizableName localizedName(String key, String name) {
		return key == null ? LocalizableName.nonLocalizedName(name) : new LocalizableName(key, getNameForKey(key, name));
	}

	/**
	 * Example: key "concrete" with no bundle entry and name "Concrete" gives "Concrete"; with
	 * neither a bundle entry nor a name it gives "concrete".
	 */
	private String getNameForKey(String key, String name) {
		try {
			return localizedNames.getString(key);
		} catch (MissingResourceException e) {
			if (name != null) {
				return name;
			}
			return key;
		}
	}

	/**
	 * Without an earlier parse call, this parses the element again only to set the default, and
	 * the list built by that parse is discarded. If no element has a default attribute, it returns
	 * null and parses again on every call.
	 */
	public FloorType getDefaultFloorType() {
		if (defaultFloorType == null) {
			parse();
		}
		return defaultFloorType;
	}
	
	/**
	 * Builds a bundle from a stream that reports end of input at once, so it holds no keys and
	 * every lookup falls through to the fallbacks in getNameForKey.
	 */
	private static PropertyResourceBundle emptyResourceBundle() {
		try {
			InputStream emptyInputStream = new InputStream() {
				@Override
				public int read() throws IOException {
					return -1;
				}
			};
			return new PropertyResourceBundle(emptyInputStream);
		} catch (IOException e) {
			throw new IllegalStateException("internal error"); 
		}
	}

}
