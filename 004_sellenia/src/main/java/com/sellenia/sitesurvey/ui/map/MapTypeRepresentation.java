/*
 * Singleton that maps each MapType to a 16x16 icon loaded through IconManager when the class is
 * initialised; iconForType returns null for any type without an entry.
 */
package com.sellenia.sitesurvey.ui.map;

import com.sellenia.sitesurvey.brand.IconManager;
import com.sellenia.survey.model.map.MapType;

import java.util.HashMap;
import java.util.Map;

import javax.swing.Icon;

public class MapTypeRepresentation {

	public static final MapTypeRepresentation INSTANCE = new MapTypeRepresentation();
	private Map<MapType, Icon> icons = new HashMap<MapType, Icon>();

	public Icon iconForType(MapType type) {
		return icons.get(type);
	}

	private MapTypeRepresentation() {
		icons.put(MapType.INDOOR, IconManager.getIcon("mapTypeIn_16x16.png")); //$NON-NLS-1$
		icons.put(MapType.OUTDOOR, IconManager.getIcon("mapTypeOut_16x16.png")); //$NON-NLS-1$
		icons.put(MapType.MINE, IconManager.getIcon("mapTypeMine_16x16.png")); //$NON-NLS-1$
	}

}
