/*
 * Operations on a single floor of a building: choosing or clearing its map, setting its type and
 * height, removing it, or adding a floor above or below it.
 */
package com.sellenia.sitesurvey.ui.building;

import com.sellenia.sitesurvey.model.building.Floor;
import com.sellenia.sitesurvey.model.building.FloorType;
import com.sellenia.survey.model.map.Map;
import com.sellenia.survey.physics.Length;

public interface BuildingEditor {

	void selectMap(Floor floor, Map map);

	void selectType(Floor floor, FloorType type);

	void setHeight(Floor floor, Length length);

	void removeFloor(Floor floor);

	void addFloorBelow(Floor floor);

	void addFloorAbove(Floor floor);

	void deSelectMap(Floor floor);
}
