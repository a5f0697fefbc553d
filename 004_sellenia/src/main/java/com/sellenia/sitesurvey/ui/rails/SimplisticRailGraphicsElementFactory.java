/*
 * Builds the graphics elements that draw rails, snap and split markers, ghost rails, links and
 * open-space areas. Every position or point is first passed through the transform given at
 * construction, and the resulting coordinates feed AWT shapes wrapped in stroke, fill or shape
 * elements. The three strokes are instance fields shared by all elements this factory creates, and
 * a ghost rail layers two dashed lines into one composite element.
 */
package com.sellenia.sitesurvey.ui.rails;

import com.sellenia.commons.geometry.Point;
import com.sellenia.commons.geometry.Polygon;
import com.sellenia.commons.geometry.transform.Transform;
import com.sellenia.sitesurvey.model.rails.openspace.OpenSpace;
import com.sellenia.survey.model.map.Position;
import com.sellenia.ui.graphics.CompositeGraphicsElement;
import com.sellenia.ui.graphics.FillShapeElement;
import com.sellenia.ui.graphics.GraphicsElement;
import com.sellenia.ui.graphics.NullGraphicsElement;
import com.sellenia.ui.graphics.ShapeElement;
import com.sellenia.ui.graphics.StrokeShapeElement;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Iterator;

/**
 * A basic test factory for graphics elements.
 */
public class SimplisticRailGraphicsElementFactory implements
		RailGraphicsElementFactory {

	/**
	 * Applied to every incoming point before any shape is built, so all shapes here lie in the
	 * transform's output coordinates.
	 */
	private final Transform transform;

	public SimplisticRailGraphicsElementFactory(Transform transform) {
		this.transform = transform;
	}

	public GraphicsElement createRailSegmentGraphicsElement(Position p1,
			Position p2) {
		Point<Double> dp1 = this.transform.transform(p1.getPoint());
		Point<Double> dp2 = this.transform.transform(p2.getPoint());
		return new StrokeShapeElement(new Line2D.Double(dp1.getX().doubleValue(),
				dp1.getY().doubleValue(), dp2.getX().doubleValue(), dp2.getY()
						.doubleValue()), Color.BLACK);
	}

	public GraphicsElement createRailPointGraphicsElement(Position p) {
		Rectangle2D r = new Rectangle2D.Double();
		Point<Double> dp = this.transform.transform(p.getPoint());
		// The corner passed is (x+3, y+3), so the square is 6 units per side and centred on the
		// point; a point at (10, 10) gives a frame from (7, 7) to (13, 13).
		r.setFrameFromCenter(dp.getX().doubleValue(), dp.getY().doubleValue(),
				dp.getX() + 3.0, dp.getY() + 3.0);
		return new FillShapeElement(r, Color.BLACK);
	}

	private GraphicsElement createRailSegmentElement(Point<Double> dp1, Point<Double> dp2, Color color, BasicStroke stroke) {
		Line2D line = new Line2D.Double(dp1.getX().doubleValue(), dp1.getY()
				.doubleValue(), dp2.getX().doubleValue(), dp2.getY()
				.doubleValue());
		return new ShapeElement(line, color, stroke);
	}

	/**
	 * Returns a circle of radius r, because the frame corner lies r away from the centre on both
	 * axes; r = 10 centred on (0, 0) spans (-10, -10) to (10, 10).
	 */
	private Shape createCircle(Point<Double> point, double r) {
		Ellipse2D.Double ellipse = new Ellipse2D.Double();
		Point2D center = point.toAwtPoint();
		Point2D corner = new Point2D.Double(center.getX() + r, center.getY()
				+ r);
		ellipse.setFrameFromCenter(center, corner);
		return ellipse;
	}

	BasicStroke broadStroke = new BasicStroke(6.0f,
			BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND);

	/**
	 * A single dash value makes dashes and gaps both 10 units long; both dashed strokes below use
	 * this array.
	 */
	float[] dash = { 10.0f };

	BasicStroke broadDashStroke = new BasicStroke(6.0f,
			BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, 10.0f, dash, 0.0f);

	BasicStroke thinDashStroke = new BasicStroke(2.0f,
			BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, 10.0f, dash, 0.0f);

	/**
	 * The markers from this factory differ only in radius and colour, and all use the 6-unit round
	 * stroke: snap to point is yellow with r 10, split is green with r 5, snap to rail is blue
	 * with r 6 and link is red with r 10.
	 */
	public GraphicsElement createSnapToPointIndication(Position p) {
		Point<Double> dp = this.transform.transform(p.getPoint());
		return new ShapeElement(createCircle(dp, 10.0), Color.YELLOW, this.broadStroke);
	}

	public GraphicsElement createSplitIndication(Position p) {
		return new ShapeElement(createCircle(this.transform.transform(p.getPoint()), 5.0), Color.GREEN, this.broadStroke);
	}

	public GraphicsElement createGhostRailGraphics(Position pos1, Position pos2) {
		Point<Double> dp1 = this.transform.transform(pos1.getPoint());
		Point<Double> dp2 = this.transform.transform(pos2.getPoint());
		CompositeGraphicsElement ghostElement = new CompositeGraphicsElement();
		// The wide black dash is added first and the thin white dash second, so the white line is
		// painted on top and leaves a black border on each side. Both use the same dash pattern
		// and phase, so their gaps line up.
		ghostElement.add(createRailSegmentElement(dp1, dp2, Color.BLACK, broadDashStroke));
		ghostElement.add(createRailSegmentElement(dp1, dp2, Color.WHITE, thinDashStroke));
		return ghostElement;
	}

	public GraphicsElement createSnapToRailIndication(Position p) {
		Point<Double> dp = this.transform.transform(p.getPoint());
		return new ShapeElement(createCircle(dp, 6.0), Color.BLUE, this.broadStroke);
	}

	public GraphicsElement createOpenSpaceGraphics(OpenSpace openSpace, boolean hasProblems) {
	      Iterator<Point<Double>> pointIterator = openSpace.getArea().pointIterator();
	      return createOpenSpaceGraphics(pointIterator, hasProblems);
	}

	public GraphicsElement createOpenSpaceGraphics(Iterator<Point<Double>> pointIterator, boolean hasProblems) {
	    Color startColor = new Color(100, 100, 255, 100);
	    Color endColor = new Color(255, 255, 255, 100);
	    // The gradient runs from (1, 1) to (1000, 1000) in drawing coordinates rather than
	    // relative to the area, so an area's tint depends on where it lies. Both colours have
	    // alpha 100 of 255, so whatever is beneath shows through, and past either end the colour
	    // stays at that end's value.
	    Paint paint = new GradientPaint(1, 1, startColor, 1000, 1000, endColor);
		return new ShapeElement(createPolygonPath(pointIterator), Color.BLACK,
				this.broadStroke, paint);
	}

	/**
	 * Joins the transformed points in iteration order and closes the outline back to the first
	 * point. The iterator is used up by this call.
	 */
	private GeneralPath createPolygonPath(Iterator<Point<Double>> iter) {
		GeneralPath generalPath = new GeneralPath();
		if (iter.hasNext()) {
			Point<Double> point = transform.transform(iter.next());
			generalPath.moveTo(point.getX().floatValue(), point.getY()
					.floatValue());
			while (iter.hasNext()) {
				point = transform.transform(iter.next());
				generalPath.lineTo(point.getX().floatValue(), point.getY()
						.floatValue());
			}
		} else {
			// With no points, the path still gets a start point at the origin, so closePath has a
			// point to close.
			generalPath.moveTo(0, 0);
		}
		generalPath.closePath();
		return generalPath;
	}

	public GraphicsElement createLinkGraphics(Position position) {
		Point<Double> dp = this.transform.transform(position.getPoint());
		return new ShapeElement(createCircle(dp, 10.0), Color.RED, this.broadStroke);
	}

    public GraphicsElement createLinkGraphics(Position position, Polygon polygon) {
        return new NullGraphicsElement();
    }

  public GraphicsElement createInterMapRailGraphics(Point<Double> point) {
    return new NullGraphicsElement();
  }

  /**
   * Rectangles reuse the open-space look, with the problem flag set to false.
   */
  public GraphicsElement createRectangleGraphics(
      Iterator<Point<Double>> pointIterator) {
    return createOpenSpaceGraphics(pointIterator, false);
  }
  
	}
