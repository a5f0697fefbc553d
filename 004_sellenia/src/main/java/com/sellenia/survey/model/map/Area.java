/*
 * Keeps an ordered, closed outline of AreaPoint vertices on one Map and derives Polygon, segment
 * and bounds views from it. Each list change is applied at once by a do* helper and also handed to
 * AtomicOperation.current() as an Undoable that can reverse or replay it. Points are attached to a
 * shared relay context while they are in the list and reset to NullEventContext when they leave
 * it. As a result, a vertex move or a list edit reaches the area's own EventContext through
 * partUpdated.
 */
package com.sellenia.survey.model.map;

import com.sellenia.commons.geometry.Point;
import com.sellenia.commons.geometry.Polygon;
import com.sellenia.commons.geometry.Rectangle;
import com.sellenia.commons.iterator.Elements;
import com.sellenia.survey.model.entity.EventContext;
import com.sellenia.survey.model.entity.NullEventContext;
import com.sellenia.survey.model.entity.atomicOperation.AtomicOperation;
import com.sellenia.survey.model.entity.undo.Undoable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class Area {

  private final List<AreaPoint> points = new ArrayList<>();
  private final Map map;

  private EventContext eventContext = NullEventContext.INSTANCE;
  /**
   * Shared by every attached point; it reads eventContext at call time, so it follows a context
   * that is set later.
   */
  private EventContext areaPointEventContext = new EventContext() {
    @Override
    public void partUpdated() {
      eventContext.partUpdated();
    }
  };

  public Area(Map map) {
    this.map = map;
  }

  public Area(Map map, Polygon polygon) {
    this.map = map;
    setPolygon(polygon);
  }

  /**
   * Old points are detached before the clear so they stop notifying this area. The Undoable keeps
   * both lists: undo restores pointsBeforeClear and redo restores newAreaPoints, each first
   * detaching whatever is listed, since AreaPoint.setEventContext rejects attaching a point that
   * still holds a non-null context.
   */
  public void setPolygon(Polygon polygon) {
    if (polygon == null) {
      throw new IllegalArgumentException("polygon: null");
    }
    final List<AreaPoint> pointsBeforeClear = new ArrayList<AreaPoint>(points);
    for (AreaPoint areaPoint : points) {
      areaPoint.setEventContext(NullEventContext.INSTANCE);
    }
    points.clear();
    final List<AreaPoint> newAreaPoints = new ArrayList<AreaPoint>();
    for (Point<Double> point : Elements.of(polygon.iterator())) {
      final AreaPoint areaPoint = new AreaPoint(point);
      areaPoint.setEventContext(areaPointEventContext);
      newAreaPoints.add(areaPoint);
    }
    points.addAll(newAreaPoints);

    AtomicOperation.current().addUndoable(new Undoable() {

      @Override
      public void redo() {
        for (AreaPoint areaPoint : points) {
          areaPoint.setEventContext(NullEventContext.INSTANCE);
        }
        points.clear();
        points.addAll(newAreaPoints);
        for (AreaPoint areaPoint : points) {
          areaPoint.setEventContext(areaPointEventContext);
        }
        notifyEventContext();
      }

      @Override
      public void undo() {
        for (AreaPoint areaPoint : points) {
          areaPoint.setEventContext(NullEventContext.INSTANCE);
        }
        points.clear();
        points.addAll(pointsBeforeClear);
        for (AreaPoint areaPoint : points) {
          areaPoint.setEventContext(areaPointEventContext);
        }
        notifyEventContext();
      }
    });
    notifyEventContext();
  }

  // -----------------------------------
  // Get

  public Map getMap() {
    return this.map;
  }

  private List<Point<Double>> listPoints() {
    final List<Point<Double>> results = new ArrayList<Point<Double>>(this.points.size());
    for (AreaPoint each : this.points) {
      results.add(each.getPoint());
    }
    return results;
  }

  /**
   * Iterates a snapshot copy, so edits to the area during the loop neither disturb it nor can be
   * made through it.
   */
  public Iterator<AreaPoint> areaPointIterator() {
    return new ArrayList<AreaPoint>(this.points).iterator();
  }

  /**
   * Only a strictly positive Polygon.area passes; zero fails.
   */
  public boolean hasValidPolygon() {
    return asPolygon().area() > 0;
  }

  public Polygon asPolygon() {
    return new Polygon(listPoints());
  }

  // ---------------------------------------
  // Modify

  public void delete(AreaPoint areaPoint) {
    // A point not in the list becomes an IllegalArgumentException, and nothing is recorded for
    // undo.
    if (!removeAreaPoint(areaPoint)) {
      throw new IllegalArgumentException("Removed point not in area");
    }
  }

  public AreaPoint getPoint(int index) {
    return points.get(index);
  }

  /**
   * Pairs each vertex with the next and closes last to first: [a, b, c] gives ab, bc, ca, and a
   * single point gives one segment from itself to itself. With no points, the first next() throws
   * NoSuchElementException.
   */
  public Iterator<AreaSegment> areaSegmentIterator() {
    final List<AreaSegment> lineSegments = new ArrayList<AreaSegment>(this.points.size());
    final Iterator<AreaPoint> pointIter = areaPointIterator();
    final AreaPoint first = pointIter.next();
    AreaPoint previous = first;
    while (pointIter.hasNext()) {
      final AreaPoint current = pointIter.next();
      lineSegments.add(new AreaSegment(previous, current));
      previous = current;
    }
    lineSegments.add(new AreaSegment(previous, first));
    return lineSegments.iterator();
  }

  public Iterator<Point<Double>> pointIterator() {
    return listPoints().iterator();
  }

  public void addPoint(double x, double y) {
    addPoint(new Point<>(x, y));
  }

  public void addPoint(Point<Double> point) {
    addAreaPoint(new AreaPoint(point));
  }

  public int indexOf(AreaPoint areaPoint) {
    return points.indexOf(areaPoint);
  }

  public AreaPoint insert(Point<Double> newPoint, AreaPoint after) {
    return insert(new AreaPoint(newPoint), after);
  }

  /**
   * List.indexOf matches by identity, as AreaPoint keeps Object.equals; for [a, b, c] and after =
   * b the new point goes to index 2, giving [a, b, n, c]. If after is absent, nothing is added or
   * recorded, yet newAreaPoint is still returned.
   */
  public AreaPoint insert(AreaPoint newAreaPoint, AreaPoint after) {
    final int index = this.points.indexOf(after);
    if (index >= 0) {
      addAreaPoint(index + 1, newAreaPoint);
    }
    return newAreaPoint;
  }

  /**
   * Moves the existing last vertex, so notification flows through that point's own context and
   * this method records no Undoable. With no points, get(-1) throws IndexOutOfBoundsException.
   */
  public void moveLastPoint(Point<Double> point) {
    getLastPoint().setPoint(point);
  }

  public int getPointCount() {
    return this.points.size();
  }

  public AreaPoint getLastPoint() {
    return this.points.get(this.points.size() - 1);
  }

  /**
   * The extremes start at ±Double.MAX_VALUE so the first vertex replaces them; for (1, 2) and (4,
   * 6) the rectangle is built from 1, 2, 3, 4.
   */
  public Rectangle<Double> getBounds() {
    if (this.points.isEmpty()) {
      return Rectangle.createFromDiagonal(0.0, 0.0, 0.0, 0.0);
    }
    double minX = Double.MAX_VALUE;
    double minY = Double.MAX_VALUE;
    double maxX = -Double.MAX_VALUE;
    double maxY = -Double.MAX_VALUE;
    for (AreaPoint p : this.points) {
      Point<Double> point = p.getPoint();
      minX = Math.min(minX, point.getX());
      maxX = Math.max(maxX, point.getX());
      minY = Math.min(minY, point.getY());
      maxY = Math.max(maxY, point.getY());
    }
    return new Rectangle<>(minX, minY, maxX - minX, maxY - minY);
  }

  /**
   * The map check runs first, so a position on another map never builds a polygon.
   */
  public boolean contains(Position position) {
    return this.map.includes(position) && asPolygon().includes(position.getPoint());
  }

  public Position centroid() {
    return this.map.createPosition(asPolygon().centroid());
  }

  @Override
  public String toString() {
    final StringBuffer sb = new StringBuffer();
    sb.append("Area<" + this.map + "; ");
    for (AreaPoint point : this.points) {
      sb.append(" " + point);
    }
    sb.append(">");
    return sb.toString();
  }

  // ----------------------------------------------------------------
  // Atomic operations

  private void addAreaPoint(final AreaPoint areaPoint) {
    // Undo removes the point by identity wherever it sits; redo appends it again at the end.
    doAddPoint(areaPoint);
    AtomicOperation.current().addUndoable(new Undoable() {

      @Override
      public void redo() {
        doAddPoint(areaPoint);
      }

      @Override
      public void undo() {
        doRemovePoint(areaPoint);
      }
    });
  }

  /**
   * Undo removes whatever is at index, so it relies on the list being as this insert left it.
   */
  public void addAreaPoint(final int index, final AreaPoint point) {
    doAddPoint(point, index);
    AtomicOperation.current().addUndoable(new Undoable() {

      @Override
      public void redo() {
        doAddPoint(point, index);
      }

      @Override
      public void undo() {
        doRemovePoint(index);
      }
    });
  }

  /**
   * The index is captured before removal so undo restores the same slot: removing b from [a, b, c]
   * records 1, and undo gives [a, b, c] again. Here the Undoable is recorded before the change is
   * applied.
   */
  private boolean removeAreaPoint(final AreaPoint areaPoint) {
    final int index = this.points.indexOf(areaPoint);
    if (index < 0) {
      return false;
    }
    AtomicOperation.current().addUndoable(new Undoable() {

      @Override
      public void redo() {
        doRemovePoint(index);
      }

      @Override
      public void undo() {
        doAddPoint(areaPoint, index);
      }
    });
    doRemovePoint(index);
    return true;
  }

  // ----------------------------------------------------------------
  // Undoable operations

  private void doRemovePoint(final int index) {
    final AreaPoint removedPoint = this.points.remove(index);
    removedPoint.setEventContext(NullEventContext.INSTANCE);
    notifyEventContext();
  }

  private void doAddPoint(final AreaPoint areaPoint, final int index) {
    this.points.add(index, areaPoint);
    areaPoint.setEventContext(areaPointEventContext);
    notifyEventContext();
  }

  private boolean doAddPoint(AreaPoint areaPoint) {
    boolean result = this.points.add(areaPoint);
    areaPoint.setEventContext(areaPointEventContext);
    notifyEventContext();
    return result;
  }

  private boolean doRemovePoint(AreaPoint areaPoint) {
    // Detaches and notifies even when the point was absent; the result tells which case happened.
    boolean result = this.points.remove(areaPoint);
    areaPoint.setEventContext(NullEventContext.INSTANCE);
    notifyEventContext();
    return result;
  }

  /**
   * Allowed only while the current context is NullEventContext.INSTANCE; setting a second real
   * context throws IllegalStateException.
   */
  public void setEventContext(EventContext eventContext) {
    if (! NullEventContext.INSTANCE.equals(this.eventContext)) {
      throw new IllegalStateException("Event context already set.");
    }
    this.eventContext = eventContext;
  }

  private void notifyEventContext() {
    this.eventContext.partUpdated();
  }
}
