/*
 * Holds one mutable vertex position and reports every setPoint to whatever EventContext it is
 * attached to, which Area uses to relay vertex moves.
 */
package com.sellenia.survey.model.map;

import com.sellenia.commons.geometry.Point;
import com.sellenia.survey.model.entity.EventContext;
import com.sellenia.survey.model.entity.NullEventContext;

public class AreaPoint {

  private Point<Double> point;

  public AreaPoint(Point<Double> point) {
    this.point = point;
  }

  public Point<Double> getPoint() {
    return this.point;
  }

  /**
   * Rejects null, then notifies after the assignment so listeners read the new value.
   */
  public void setPoint(Point<Double> point) {
    if (point == null) {
      throw new IllegalArgumentException("point null");
    }
    this.point = point;
    this.eventContext.partUpdated();
  }

  @Override
  public String toString() {
    return "AreaPoint<" + this.point + ">";
  }

  // --------------------------------
  // EventContext

  private EventContext eventContext = NullEventContext.INSTANCE;

  /**
   * A point may hold only one non-null context at a time: the change is allowed when either the
   * current or the new context equals NullEventContext.INSTANCE, so moving a point between two
   * areas needs a detach in between.
   */
  public void setEventContext(EventContext eventContext) {
    if (!(NullEventContext.INSTANCE.equals(this.eventContext) || NullEventContext.INSTANCE
        .equals(eventContext))) {
      throw new IllegalStateException();
    }
    this.eventContext = eventContext;
  }
}
