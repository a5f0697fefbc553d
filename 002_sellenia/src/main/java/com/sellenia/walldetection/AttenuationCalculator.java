/*
 * Measures how much of each wall segment and each attenuation area on a floor relates to a given
 * multipolygon. The public forEach methods ask the AttenuationModelSource to walk a floor's walls
 * or areas with a visitor. That visitor calls back into wallAttenuation or areaAttenuation and
 * forwards the finite positive results to the caller's consumer. Both ratios pass through
 * ZeroOneLimiter.check before they are returned.
 */
package com.sellenia.walldetection;

import com.sellenia.geometry2d.Edge2D;
import com.sellenia.geometry2d.MultiPolygon2D;
import com.sellenia.geometry2d.Point2D;
import com.sellenia.geometry2d.Polygon2D;
import com.sellenia.geometry2d.builder.Polygon2DBuilder;
import com.sellenia.math.util.ZeroOneLimiter;
import com.sellenia.modelservice.LinkPoint;
import com.sellenia.modelservice.MapPolygon;
import com.sellenia.modelservice.Material;
import com.sellenia.modelservice.Point;
import com.sellenia.modelservice.Wall;
import com.sellenia.util.DoubleCounter;

import java.util.Map;

public class AttenuationCalculator {

  private final AttenuationModelSource attenuationModelSource;

  public AttenuationCalculator(AttenuationModelSource attenuationModelSource) {
    this.attenuationModelSource = attenuationModelSource;

  }

  public void forEachWallAttenuation(long floorId, MultiPolygon2D multiPolygon,
                                     WallAttenuationConsumer consumer) {
    attenuationModelSource.forEachWall(floorId,
                                                new WallAttenuationVisitor(this, multiPolygon,
                                                                           consumer));

  }

  double wallAttenuation(Wall wall, LinkPoint l1, LinkPoint l2, MultiPolygon2D multiPolygon) {
    Point2D p0 = new Point2D(l1.getX(), l1.getY());
    Point2D p1 = new Point2D(l2.getX(), l2.getY());
    Edge2D source = new Edge2D(p0, p1);
    // getCuts returns the edges the multipolygon yields for the segment. A null or empty result
    // makes the method return NaN, which WallAttenuationVisitor discards.
    Edge2D[] cuts = multiPolygon.getCuts(source);
    if (cuts != null && cuts.length > 0) {
      DoubleCounter counter = new DoubleCounter();
      for (Edge2D cut : cuts) {
        counter.update(cut.length());
      }
      // The counter value is divided by the full segment length, so a value of 4 on a 10-long wall
      // gives 0.4. A zero-length wall divides by zero here, before the check.
      double ratio = counter.getValue() / source.length();
      return ZeroOneLimiter.check(ratio);

    }
    return Double.NaN;
  }

  public void forEachAreaAttenuation(long floorId, MultiPolygon2D multiPolygon,
                                     AreaAttenuationConsumer consumer) {
    attenuationModelSource.forEachArea(floorId,
                                                  new AreaAttenuationVisitor(this,
                                                                             multiPolygon,
                                                                             consumer));
  }

  double areaAttenuation(MapPolygon area, MultiPolygon2D multiPolygon) {

    Polygon2D areaPolygon = toPolygon(area.getPolygon());
    double intersectionArea = multiPolygon.intersection(areaPolygon).getArea();
    double totalArea = areaPolygon.getArea();
    // A NaN polygon area falls back to the bounding-box area so the ratio still has a denominator;
    // for example, an intersection of 6 over a 20-unit box gives 0.3.
    if (Double.isNaN(totalArea)) {
      totalArea = areaPolygon.getBounds2D().getArea();
    }
    double ratio = intersectionArea / totalArea;

    return ZeroOneLimiter.check(ratio);
  }

  private Polygon2D toPolygon(Point[] polygon) {
    Polygon2DBuilder builder = new Polygon2DBuilder();
    for (Point p : polygon) {
      builder.add(p.getX(), p.getY());
    }
    return builder.build();
  }

  public Map<Long, Material> getMaterials() {
    return attenuationModelSource.getMaterials();
  }
}
