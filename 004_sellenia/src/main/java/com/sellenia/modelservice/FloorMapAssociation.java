package com.sellenia.modelservice;

/**
 * Each map of the building is associated to a different floor.
 * FloorMapAssociation holds information about the floorId and corresponding mapId.
 * <p>
 * Floor can be associated only with a single map of a building. 
 * Each map, on the other hand, can be associated to single or zero floor.
 * One model may have multiple maps.
 */
public class FloorMapAssociation
{
	/**
	 * A plain pair of ids. The one-map-per-floor rule is not enforced by this class.
	 */
	private long floorId;
	private long mapId;

	/**
	 * Constructs the association by defining  the floor 
	 * and the related map.
	 */
	public FloorMapAssociation(long floorId, long mapId)
	{
		super();
		this.floorId = floorId;
		this.mapId = mapId;
	}
	
	/**
	 * Returns floor unique identifier.
	 */
	public long getFloorId()
	{
		return floorId;
	}

	/**
	 * Returns map unique identifier.
	 */
	public long getMapId()
	{
		return mapId;
	}
}
