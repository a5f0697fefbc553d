/*
 * Stands in for the absence of a map: setters do nothing, getters return fixed empty values, and
 * operations that would place something on a map return NullPosition.INSTANCE or false. It is
 * shared through INSTANCE, and copy hands back that same instance.
 */
package com.sellenia.survey.model.map;

import com.sellenia.commons.geometry.Point;
import com.sellenia.commons.geometry.Polygon;
import com.sellenia.gps.GpsPoint;
import com.sellenia.survey.image.ImageResource;
import com.sellenia.survey.image.NullImageResource;
import com.sellenia.survey.model.entity.ID;
import com.sellenia.survey.model.entity.NullID;
import com.sellenia.survey.model.entity.context.EntityContext;
import com.sellenia.survey.model.entity.context.NullEntityContext;
import com.sellenia.survey.model.map.scale.NullScale;
import com.sellenia.survey.model.map.scale.Scale;
import com.sellenia.survey.physics.Attenuation;
import com.sellenia.survey.physics.NullAttenuation;

public class NullMap implements Map {

  public final static Map INSTANCE = new NullMap();

  @Override
  public void setName(String name) { }

  @Override
  public String getName() {
    return "NullMap";
  }

  @Override
  public String toString() {
    return "NullMap";
  }
  
  @Override
  public ID getId() {
    // A new NullID is made on each call.
    return new NullID();
  }

  @Override
  public void setId(ID id) { }

  @Override
  public void setScale(Scale scale) { }

  @Override
  public Scale getScale() {
    return NullScale.INSTANCE;
  }

  @Override
  public int getWidth() {
    return 0;
  }

  @Override
  public int getHeight() {
    return 0;
  }

  @Override
  public ImageResource getImageResource() {
    // Returns a fresh NullImageResource on each call, unlike the shared NullImageResource.INSTANCE
    // that DefaultMap uses.
    return new NullImageResource();
  }

  @Override
  public void setImageResource(ImageResource value) { }
  
  @Override
  public Position createPosition(Point<Double> point) {
    return NullPosition.INSTANCE;
  }

  @Override
  public Position createPosition(double x, double y) {
    return NullPosition.INSTANCE;
  }

  @Override
  public boolean includes(Position position) {
    // NullPosition.INSTANCE, built on NullMap.INSTANCE, counts as included when this is asked of
    // that instance.
    return position.getMap().equals(this);
  }

  @Override
  public boolean includes(Area area) {
    return area.getMap().equals(this);
  }
  
  @Override
  public Area createArea() {
    // Still builds a real, editable Area tied to this map.
    return new Area(this);
  }
  
  @Override
  public Area createArea(Polygon polygon) {
    return new Area(this, polygon);
  }

  @Override
  public boolean includesWithinMapImageBounds(Position position) {
    return false;
  }
  
  @Override
  public boolean includes(GpsPoint gpsPoint) {
    return false;
  }

  @Override
  public void setProjection(Projection projection) { }

  @Override
  public Projection getProjection() {
    // Returns null rather than a projection object; getType likewise returns null.
    return null;
  }

  @Override
  public Position getProjectedPosition(GpsPoint gpsPoint) {
    // Unlike DefaultMap, this raises no error and answers with the unknown position.
    return NullPosition.INSTANCE;
  }

  @Override
  public Map copy() {
    return NullMap.INSTANCE;
  }

  @Override
  public MapType getType() {
    return null;
  }

  @Override
  public void setType(MapType type) { }

  @Override
  public EntityContext<Map> getContext() {
    return NullEntityContext.getInstance();
  }

  @Override
  public void setContext(EntityContext<Map> context) { }
  
  @Override
  public Attenuation getAttenuation() {
    return NullAttenuation.INSTANCE;
  }

  @Override
  public void setAttenuation(Attenuation attenuation) { }

  @Override
  public boolean isNull() {
    return true;
  }
  
}
