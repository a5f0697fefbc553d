/*
 * Holds one position estimate whose numeric fields are primitives and so never null. It is built
 * either from a message, where absent required position fields make construction fail, or from
 * explicit values. parseLocation wraps the message path and turns a failure into null.
 */
package com.sellenia.engine.sdk.impl;

import com.sellenia.common.sdk.EException;
import com.sellenia.common.sdk.EMsg;
import com.sellenia.engine.sdk.event.LocationEstimate;

class LocationEstimateImpl implements LocationEstimate {

  private final int mX;
  private final int mY;
  private final long mModelId;
  private final int mMapId;
  private final String mMapName;
  private final int mZoneId;
  private final String mZoneName;
  private final int mQuality;
  
  // Returns null if the message lacks location fields.
  final static LocationEstimate parseLocation(EMsg pMsg) {
    LocationEstimate location = null;
    try {
      // The empty catch discards the exception and its reason, so callers can only test the result
      // for null.
      location = new LocationEstimateImpl(pMsg);
    } catch (EException e) {
    }
    return location;
  }
  
  /**
   * The map and zone names and the zone id are optional here (a tag in no zone has zone id -1, as in
   * the map events). Every other position field is read without a default.
   */
  LocationEstimateImpl(EMsg pMsg) throws EException {
    // getInt returns an Integer, which Java unboxes into this int field.
    mX = pMsg.getInt("posx");
    mY = pMsg.getInt("posy");
    mModelId = pMsg.getLong("posmodelid").longValue();
    mMapId = pMsg.getInt("posmapid");
    mMapName = pMsg.get("posmapname", null);
    mZoneId = pMsg.getInt("poszoneid", new Integer(-1)).intValue();
    mZoneName = pMsg.get("poszonename", null);
    mQuality = pMsg.getInt("posquality");
  }
  
  /**
   * Stores the arguments unchecked, so any values, including a null map or zone name, pass
   * straight through.
   */
  LocationEstimateImpl(int pX, int pY, long pModelId, int pMapId, String pMapName, int pZoneId, String pZoneName, int pQuality) {
    mX = pX;
    mY = pY;
    mModelId = pModelId;
    mMapId = pMapId;
    mMapName = pMapName;
    mZoneId = pZoneId;
    mZoneName = pZoneName;
    mQuality = pQuality;
  }

  public int getX() {
    return mX;
  }

  public int getY() {
    return mY;
  }
  
  public long getModelId() {
    return mModelId;
  }
  
  public int getMapId() {
    return mMapId;
  }
  
  public String getMapName() {
    return mMapName;
  }
  
  public int getZoneId() {
    return mZoneId;
  }
  
  public String getZoneName() {
    return mZoneName;
  }
  
  public int getQuality() {
    return mQuality;
  }
  
  /**
   * Null map or zone names print as the text null; a tag in no zone shows zoneid=-1 when parsed
   * from a message.
   */
  public String toString() {
    return new StringBuffer()
        .append("[x=").append(mX)
        .append(" y=").append(mY)
        .append(" modelid=").append(mModelId)
        .append(" mapid=").append(mMapId)
        .append(" mapname=").append(mMapName)
        .append(" zoneid=").append(mZoneId)
        .append(" zonename=").append(mZoneName)
        .append(" quality=").append(mQuality)
        .append("]")
        .toString();
  }
}
