package com.sellenia.modelservice;

import java.util.Iterator;

/**
 * Interface {@link com.sellenia.modelservice.BuildingService} extracts information about all the building, floors and corresponding maps
 */
public interface BuildingService
{
	/**
	 * Set of all {@link com.sellenia.modelservice.Building} in the plan.
	 */
	Iterator<Building> allBuildings();

	/**
	 * Returns set of all {@link com.sellenia.modelservice.Floor}  in the plan.
	 */
	Iterator<Floor> allFloors();
	
	/**
	 * Returns set of all {@link com.sellenia.modelservice.FloorMapAssociation} in the plan.
	 */
	Iterator<FloorMapAssociation> allFloorMapAssociations();
}
