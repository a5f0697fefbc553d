/*
 * Accepts error vectors whose true point lies on the configured map id, which stays 0 until it is
 * set.
 */
package com.sellenia.positioning.analysis;

public class MapErrorVectorFilter implements ErrorVectorFilter
{
  public MapErrorVectorFilter()
  {
  }


  public MapErrorVectorFilter(long mapID)
  {
    this.mapId =mapID;
  }


  public void setMapID(long id){
    this.mapId=id;
  }


  public boolean accept(ErrorVector vector)
  {
    if(vector.from.getMapId ()==mapId) return true; 

    return false;
  }


  private long mapId;
}
