/*
 * Builds drawable elements for zones. A stored zone gets a masked gradient fill, a two-tone dashed
 * outline and a name label at its centroid. The zone being drawn gets the same fill and outline
 * plus two guide lines to the candidate point. A snap point gets a green circle. Every point
 * arrives in model coordinates and passes through transform before it becomes a path coordinate.
 * Fill areas are clipped by the mask before they are painted.
 */
package com.sellenia.sitesurvey.ui.zone;

import com.sellenia.commons.collections.CollectionUtils;
import com.sellenia.commons.geometry.Point;
import com.sellenia.commons.geometry.Polygon;
import com.sellenia.commons.geometry.transform.Transform;
import com.sellenia.sitesurvey.color.Palette;
import com.sellenia.sitesurvey.model.zone.Zone;
import com.sellenia.sitesurvey.ui.mask.Mask;
import com.sellenia.ui.graphics.CompositeGraphicsElement;
import com.sellenia.ui.graphics.FillShapeElement;
import com.sellenia.ui.graphics.GraphicsElement;
import com.sellenia.ui.graphics.ShapeElement;
import com.sellenia.ui.graphics.StrokeShapeElement;
import com.sellenia.ui.graphics.TextGraphicsElement;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.font.FontRenderContext;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.util.Iterator;
import java.util.LinkedList;

public class DefaultZoneGraphicsElementFactory implements ZoneGraphicsElementFactory {

    private static final Color PROBLEM_ZONE_COLOR = new Color(255, 0, 0, 255);
    /**
     * Identity transform with antialiasing and fractional metrics, so text bounds are measured
     * independently of any screen scaling.
     */
    private static final FontRenderContext FONT_RENDER_CONTEXT = new FontRenderContext(new AffineTransform(), true, true);
	private static final BasicStroke BROAD_STROKE = new BasicStroke(6f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND);
    /**
     * Added to the already transformed centre, so the radius stays the same size in output space
     * whatever the transform's scale.
     */
    private static final double radius = 3;
    
    private final Transform transform;
    private final Mask mask;
	private final static Font FONT = new Font("SansSerif", Font.PLAIN, 12); //$NON-NLS-1$;
    
    /**
     * Only transform is checked for null; mask is stored as given.
     */
    public DefaultZoneGraphicsElementFactory(Transform transform, Mask mask) {
        this.mask = mask;
        if (transform == null) {
            throw new IllegalArgumentException("transform: null"); //$NON-NLS-1$
        }
        this.transform = transform;
    }

	public GraphicsElement createZoneGraphicsElement(Zone area, boolean hasProblems) {
		return createZoneGraphicsElement(area, 1, hasProblems);
	}

	private GraphicsElement createZoneGraphicsElement(Zone zone, float strokeWidth, boolean hasProblems) {
		CompositeGraphicsElement element = new CompositeGraphicsElement();
        Polygon polygon = zone.getArea().asPolygon();
        GeneralPath path = createPath(polygon.iterator());
        // Closing the path makes the fill and the border include the edge from the last point back
        // to the first point.
        path.closePath();
        element.add(createFilling(path, hasProblems));
        element.add(createBorder(path, strokeWidth));

        // The centroid is taken in model coordinates and only then transformed, so the label
        // follows the drawn polygon.
        Point<Double> textBoxCenter = transform.transform(polygon.centroid());
		element.add(createTextBox(textBoxCenter, zone.getName()));
        
        return element;
	}

	/**
	 * Treats center as the text baseline point and centres the text horizontally. getStringBounds
	 * reports y above the baseline as negative. Example: with a width of 40, a bounds y of −10, a
	 * height of 14 and a centre of (100, 50), the box spans x 80 to 120 and y 40 to 54, and the
	 * text is drawn at (80, 50).
	 */
	private CompositeGraphicsElement createTextBox(Point<Double> center, final String text) {
		Rectangle2D textBounds = FONT.getStringBounds(text, FONT_RENDER_CONTEXT);
		
		Rectangle2D box = new Rectangle2D.Double();
		double x = center.getX() - (textBounds.getWidth() / 2);
		double y = center.getY() + textBounds.getY();
		box.setFrame(x, y, textBounds.getWidth(), textBounds.getHeight());
		
    	CompositeGraphicsElement root = new CompositeGraphicsElement();
		root.add(new FillShapeElement(box, Palette.translucent(Color.WHITE, 128)));
        root.add(new TextGraphicsElement(text, (float) x, center.getY().floatValue(), FONT));
		
		return root;
	}
    
    private CompositeGraphicsElement createBorder(Shape shape, float strokeWidth) {
        return createBorder(shape, strokeWidth, Color.WHITE, Color.BLACK);
    }

    /**
     * Draws two dashed strokes, 5 on and 5 off, with phases 5 and 0. The dashes of color1 fall in
     * the gaps of color2, which gives alternating stripes.
     */
    private CompositeGraphicsElement createBorder(Shape shape, float strokeWidth, Color color1, Color color2) {
        CompositeGraphicsElement border = new CompositeGraphicsElement();
        border.add(new StrokeShapeElement(shape, color1, new BasicStroke(strokeWidth, BasicStroke.CAP_SQUARE,
                BasicStroke.JOIN_MITER, 10, new float[] { 5, 5 }, 5)));
        border.add(new StrokeShapeElement(shape, color2, new BasicStroke(strokeWidth, BasicStroke.CAP_SQUARE,
                BasicStroke.JOIN_MITER, 10, new float[] { 5, 5 }, 0)));
        return border;
    }

    /**
     * Problem zones get a flat opaque red fill, because both gradient ends are the same colour at
     * alpha 255. Other zones get a light-to-dark blue gradient at alpha 128 across the masked
     * area's bounds.
     */
    private FillShapeElement createFilling(GeneralPath path, boolean hasProblems) {
        Area area = mask.createMaskedArea(path, transform);
        Color startColor = hasProblems ? PROBLEM_ZONE_COLOR : Palette.LIGHT_BLUE;
        Color endColor = hasProblems ? PROBLEM_ZONE_COLOR : Palette.DARK_BLUE;
        final int colorTranslucency = hasProblems ? 255 : 128;
        Paint gradient = Palette.gradientFromBounds(area, Palette.translucent(startColor, colorTranslucency), Palette.translucent(endColor, colorTranslucency));
        return new FillShapeElement(area, gradient);
    }

    private FillShapeElement createFilling(GeneralPath path) {
    	return createFilling(path, false);
    }
    
    /**
     * An empty iterator yields an empty path. Coordinates are narrowed to float.
     */
    private GeneralPath createPath(Iterator<Point<Double>> iterator) {
        GeneralPath path = new GeneralPath();
        if (iterator.hasNext()) {
            Point<Double> p = transform.transform(iterator.next());
            path.moveTo(p.getX().floatValue(), p.getY().floatValue());
            while (iterator.hasNext()) {
                p = transform.transform(iterator.next());
                path.lineTo(p.getX().floatValue(), p.getY().floatValue());
            }
        }
        return path;
    }
    
    public GraphicsElement createSnapGraphicsElement(Point<Double> snapPoint) {
	    return new ShapeElement(createCircle(snapPoint, radius), Color.GREEN, BROAD_STROKE);
    }

    /**
     * The frame runs from the centre to the centre plus radius on each axis, so the diameter is
     * twice the radius, 6 for the default of 3.
     */
    private Shape createCircle(Point<Double> point, double radius) {
        Ellipse2D.Double ellipse = new Ellipse2D.Double();
        Point<Double> center = transform.transform(point);
        Point<Double> corner = new Point<Double>(center.getX() + radius, center.getY() + radius);
        ellipse.setFrameFromCenter(center.getX(), center.getY(), corner.getX(), corner.getY());
        return ellipse;
    }
    
    /**
     * Expects the last element to be the candidate and at least one placed point before it,
     * because getLast on an emptied list throws NoSuchElementException. The fill counts the
     * candidate: two placed points plus the candidate give three and a filled triangle. The
     * candidate is then removed, the placed points are outlined without closing, and translucent
     * lines from the last point and from the first point to the candidate complete the preview.
     */
    public GraphicsElement createIntermediateZoneGraphicsElement(Iterator<Point<Double>> points) {
        LinkedList<Point<Double>> pointList = new LinkedList<Point<Double>>();
        CollectionUtils.addAll(pointList, points);
        CompositeGraphicsElement root = new CompositeGraphicsElement();
        if (pointList.size() > 2) {
            GeneralPath closedPath = createPath(pointList.iterator());
            closedPath.closePath();
            root.add(createFilling(closedPath));
        }
        Point<Double> candidate = transform.transform(pointList.removeLast());
        GeneralPath path = createPath(pointList.iterator());
        root.add(createBorder(path, 1));

        Color color1 = Palette.translucent(Color.WHITE);
        Color color2 = Palette.translucent(Color.BLACK);
        
        Point<Double> last = transform.transform(pointList.getLast());
        root.add(createBorder(new Line2D.Double(last.getX(), last.getY(), candidate.getX(), candidate.getY()), 1, color1, color2));
        
        Point<Double> first = transform.transform(pointList.getFirst());
        root.add(createBorder(new Line2D.Double(first.getX(), first.getY(), candidate.getX(), candidate.getY()), 1, color1, color2));
        
        return root;
    }

    public GraphicsElement createRectangleGraphics(Iterator<Point<Double>> pointIterator) {
        // A rectangle is drawn exactly like any intermediate zone.
        return createIntermediateZoneGraphicsElement(pointIterator);
    }

}
