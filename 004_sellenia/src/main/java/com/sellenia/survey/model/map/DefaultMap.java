/*
 * Implements Map as an entity whose name, scale, projection, type, attenuation and image resource
 * each live in an UndoableProperty bound to this map. Image size comes from the image resource and
 * bounds-checks both positions and GPS points projected through the optional Projection. Positions
 * and areas created here refer back to this map, and the includes checks test that link by map
 * equality.
 */
package com.sellenia.survey.model.map;

import com.sellenia.commons.geometry.Point;
import com.sellenia.commons.geometry.Polygon;
import com.sellenia.gps.GpsPoint;
import com.sellenia.survey.image.ImageResource;
import com.sellenia.survey.image.NullImageResource;
import com.sellenia.survey.model.entity.context.ContextAwareBaseEntity;
import com.sellenia.survey.model.entity.undo.support.UndoableProperty;
import com.sellenia.survey.model.map.scale.NullScale;
import com.sellenia.survey.model.map.scale.Scale;
import com.sellenia.survey.physics.Attenuation;
import com.sellenia.survey.physics.NullAttenuation;

public class DefaultMap extends ContextAwareBaseEntity<Map> implements Map {

  /**
   * Each property is created with this map as its owner and a default value.
   */
  private final UndoableProperty<Map, String> name;
  private final UndoableProperty<Map, Scale> scale;
  private final UndoableProperty<Map, Projection> projection;
  private final UndoableProperty<Map, MapType> mapType;
  private final UndoableProperty<Map, Attenuation> attenuation;
  private final UndoableProperty<Map, ImageResource> imageResource;

  private final static MapType DEFAULT_MAP_TYPE = MapType.CUSTOM;
  private final static Attenuation DEFAULT_ATTENUATION = NullAttenuation.INSTANCE;

  public DefaultMap(String name) {
    this(name, NullScale.INSTANCE, DEFAULT_MAP_TYPE, NullImageResource.INSTANCE);
  }

  public DefaultMap(String name, Scale scale) {
    this(name, scale, DEFAULT_MAP_TYPE, NullImageResource.INSTANCE);
  }

  public DefaultMap(String name, Scale scale, ImageResource imageResource) {
    this(name, scale, DEFAULT_MAP_TYPE, imageResource);
  }

  /**
   * Creates each property with its default first, then applies the given name, scale, type and
   * image resource through setValue. The projection starts as null and the attenuation as
   * NullAttenuation.INSTANCE, and neither can be set here.
   */
  public DefaultMap(String name, Scale scale, MapType type, ImageResource imageResource) {
    this.name = new UndoableProperty<Map, String>(this, "");
    this.scale = new UndoableProperty<Map, Scale>(this, NullScale.INSTANCE);
    this.projection = new UndoableProperty<>(this, null);
    this.mapType = new UndoableProperty<Map, MapType>(this, DEFAULT_MAP_TYPE);
    this.attenuation = new UndoableProperty<Map, Attenuation>(this, DEFAULT_ATTENUATION);
    this.imageResource = new UndoableProperty<>(this, NullImageResource.INSTANCE);
    this.name.setValue(name);
    this.scale.setValue(scale);
    this.mapType.setValue(type);
    this.imageResource.setValue(imageResource);
    
  }

  @Override
  public void setName(String name) {
    this.name.setValue(name);
  }

  @Override
  public String getName() {
    return this.name.getValue();
  }

  // ----------------------------------
  // Scale

  @Override
  public Scale getScale() {
    return this.scale.getValue();
  }

  @Override
  public void setScale(Scale scale) {
    this.scale.setValue(scale);
  }

  // ----------------------------------
  // Image Resource

  @Override
  public int getWidth() {
    // Width and height are those of the current image resource, so replacing the resource changes
    // the map's bounds.
    return getImageResource().getWidth();
  }

  @Override
  public int getHeight() {
    return getImageResource().getHeight();
  }

  // ----------------------------------
  // Map Type

  @Override
  public MapType getType() {
    return mapType.getValue();
  }

  @Override
  public void setType(MapType type) {
    mapType.setValue(type);
  }

  @Override
  public void setImageResource(ImageResource imageResource) {
    this.imageResource.setValue(imageResource);
  }

  @Override
  public ImageResource getImageResource() {
    return this.imageResource.getValue();
  }

  // ----------------------------------
  // Position

  @Override
  public Position createPosition(Point<Double> point) {
    return new Position(this, point);
  }

  @Override
  public Position createPosition(double x, double y) {
    return createPosition(new Point<>(x, y));
  }

  @Override
  public boolean includes(Position position) {
    // Membership means only that the position's map equals this map; the coordinates are not
    // checked.
    return position.getMap().equals(this);
  }

  @Override
  public boolean includes(Area area) {
    return area.getMap().equals(this);
  }

  @Override
  public boolean includesWithinMapImageBounds(Position position) {
    // Checks map membership first, then the image bounds.
    if (!includes(position)) {
      return false;
    }
    final Point<Double> point = position.getPoint();
    return pointWithinMapBounds(point);
  }

  /**
   * Accepts 0 ≤ x < width and 0 ≤ y < height, so with a width of 100, x = 99.5 is inside and x =
   * 100 is not.
   */
  private boolean pointWithinMapBounds(Point<Double> point) {
    if (point.getX() < 0 || getImageResource().getWidth() <= point.getX()) {
      return false;
    }
    if (point.getY() < 0 || getImageResource().getHeight() <= point.getY()) {
      return false;
    }
    return true;
  }

  // --------------------------------
  // Area

  @Override
  public Area createArea() {
    return new Area(this);
  }

  @Override
  public Area createArea(Polygon polygon) {
    return new Area(this, polygon);
  }

  // ---------------------------------
  // GPS

  @Override
  public boolean includes(GpsPoint gpsPoint) {
    // A missing or undefined projection means no GPS point can be placed, so the answer is false
    // rather than an exception.
    final Projection projection = getProjection();
    if (projection == null) {
      return false;
    }
    if (!projection.isDefined()) {
      return false;
    }
    final Point<Double> projectedMapPoint = projection.project(gpsPoint);
    return pointWithinMapBounds(projectedMapPoint);
  }

  @Override
  public Position getProjectedPosition(GpsPoint gpsPoint) {
    // A missing projection gives IllegalStateException. An undefined projection or a point outside
    // the image fails includes and gives IllegalArgumentException. After the check, the point is
    // projected a second time.
    if (getProjection() == null) {
      throw new IllegalStateException("projection not set");
    }
    if (!includes(gpsPoint)) {
      throw new IllegalArgumentException("not my point!");
    }
    final Point<Double> projectedPoint = getProjection().project(gpsPoint);
    return createPosition(projectedPoint);
  }

  @Override
  public void setProjection(Projection projection) {
    this.projection.setValue(projection);
  }

  @Override
  public Projection getProjection() {
    return this.projection.getValue();
  }

  @Override
  public String toString() {
    return "DefaultMap<" + getName() + ">";
  }

  @Override
  public Map copy() {
    // The copy gets the name, projection, scale and type; its image resource and attenuation keep
    // the defaults of the one-argument constructor.
    final DefaultMap mapCopy = new DefaultMap(getName());
    mapCopy.setProjection(getProjection());
    mapCopy.setScale(getScale());
    mapCopy.setType(getType());
    return mapCopy;
  }

  // ------------------------------------------
  // Attenuation profile

  @Override
  public Attenuation getAttenuation() {
    return attenuation.getValue();
  }

  @Override
  public void setAttenuation(Attenuation attenuation) {
    this.attenuation.setValue(attenuation);
  }

  @Override
  public boolean isNull() {
    return false;
  }

}
