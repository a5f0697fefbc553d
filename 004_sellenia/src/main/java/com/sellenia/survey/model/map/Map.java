package com.sellenia.survey.model.map;

import com.sellenia.commons.geometry.Point;
import com.sellenia.commons.geometry.Polygon;
import com.sellenia.gps.GpsPoint;
import com.sellenia.survey.image.ImageResource;
import com.sellenia.survey.model.entity.context.ContextAwareEntity;
import com.sellenia.survey.model.map.scale.Scale;
import com.sellenia.survey.physics.Attenuation;

/**
 * A floor-plan map: an image with a scale, an optional GPS projection and a map type. Positions and
 * areas are created through the map they lie on.
 */
public interface Map extends ContextAwareEntity<Map> {

  void setName(String name);

  String getName();

  Scale getScale();

  void setScale(Scale scale);

  /** Width of the map image in pixels. */
  int getWidth();

  /** Height of the map image in pixels. */
  int getHeight();

  ImageResource getImageResource();

  void setImageResource(ImageResource imageResource);

  MapType getType();

  void setType(MapType type);

  Position createPosition(Point<Double> point);

  Position createPosition(double x, double y);

  boolean includes(Position position);

  boolean includes(Area area);

  boolean includes(GpsPoint gpsPoint);

  /** Whether the position lies on this map and inside its image. */
  boolean includesWithinMapImageBounds(Position position);

  Area createArea();

  Area createArea(Polygon polygon);

  void setProjection(Projection projection);

  Projection getProjection();

  /** The position of a GPS point on this map through its projection. */
  Position getProjectedPosition(GpsPoint gpsPoint);

  Map copy();

  Attenuation getAttenuation();

  void setAttenuation(Attenuation attenuation);

  boolean isNull();
}
