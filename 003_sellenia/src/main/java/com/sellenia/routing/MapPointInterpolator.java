package com.sellenia.routing;

import com.sellenia.modelservice.MapPoint;
import com.sellenia.positioning.model.topology.discrete.DiscreteTopology;

/** Helper class for interpolating a {@link MapPoint} from the linked node
 * reference.
 *
 */
public class MapPointInterpolator {

  /** Interpolates a map point according to linked node and distance hint
   *
   * @param val linked slot
   * @param inp discrete topology
   * @return  interpolated point
   */
  public static MapPoint interpolate(AccumulatingValue val, DiscreteTopology inp) {
    long classId= -1;
    // val must be a SlotLinkEntry, otherwise ClassCastException.
    SlotLinkEntry source= (SlotLinkEntry)val;
    MapPoint current= inp.getSlot(source.getSlotId()).getMapPoint();
    MapPoint linked= inp.getSlot(source.getSlotLink().slot.getID()).getMapPoint();
    long mapId;
    double x,y;
    if(current.getMapId()==linked.getMapId()) {
      // The cast keeps the division in floating point; e.g. hint 3 on a link of 10 gives a = 0.3,
      // 30% of the way toward the linked slot.
      double a = (double)source.distanceHint/source.slotLink.distance;
      double b=1.0 - a;
      mapId=current.getMapId();
      x = b*current.getX()+a*linked.getX();
      y = b*current.getY()+a*linked.getY();
    } else {
      // Points on different maps are not blended; the nearer end is used, and exactly halfway (5
      // of 10) goes to the linked slot.
      if(source.distanceHint < source.slotLink.distance/2.0) {
        mapId=current.getMapId();
        x=current.getX();
        y=current.getY();
      } else {
        mapId=linked.getMapId();
        x=linked.getX();
        y=linked.getY();
      }
    }
    return new MapPoint(mapId, x, y);
  }
}
