/*
 * Builds the screen-space graphics elements for the rail editor: rail segments, rail points, snap
 * and split indications, ghost rails, open-space areas, links and inter-map markers. Each public
 * method first maps model positions through the shared transform. It then builds java.awt.geom
 * shapes whose radii and widths are given in transformed coordinates, so their size does not
 * depend on the scale of the model positions. Results are trees of composite, fill and stroke
 * elements. The private overloads take the colors as arguments, so variants such as the ghost rail
 * differ only in the colors they pass.
 */
package com.sellenia.sitesurvey.ui.rails;

import com.sellenia.commons.geometry.Point;
import com.sellenia.commons.geometry.Polygon;
import com.sellenia.commons.geometry.transform.Transform;
import com.sellenia.commons.math.Vector2D;
import com.sellenia.sitesurvey.color.Palette;
import com.sellenia.sitesurvey.model.rails.openspace.OpenSpace;
import com.sellenia.sitesurvey.ui.mask.Mask;
import com.sellenia.survey.model.map.Position;
import com.sellenia.ui.graphics.CompositeGraphicsElement;
import com.sellenia.ui.graphics.FillShapeElement;
import com.sellenia.ui.graphics.GraphicsElement;
import com.sellenia.ui.graphics.ShapeElement;
import com.sellenia.ui.graphics.StrokeShapeElement;
import com.sellenia.ui.graphics.awtgeom.DefaultShapeFactory;
import com.sellenia.ui.graphics.awtgeom.ShapeFactory;
import com.sellenia.ui.graphics.geom.VectorRectangle;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Paint;
import java.awt.geom.Area;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Iterator;

public class DefaultRailGraphicsElementFactory2       implements RailGraphicsElementFactory {
    
    /**
     * Open-space gradient ends: the dark end has alpha 120 and the light end alpha 0, so a normal
     * open space fades from fully transparent at the top-left of its bounds to translucent orange
     * at the bottom-right.
     */
    private static final Color OPEN_SPACE_GRADIENT_DARK_COLOR = new Color( 0xff, 0x66, 0x00, 120 );
    private static final Color OPEN_SPACE_GRADIENT_LIGHT_COLOR = new Color( 0xff, 0x99, 0x33, 0 );
    
    /**
     * Both problem colors are opaque red, so the gradient built from them fills a problem area in
     * one solid red.
     */
    private static final Color OPEN_SPACE_PROBLEM_DARK_COLOR = new Color( 0xff, 0x00, 0x00, 0xff );
    private static final Color OPEN_SPACE_PROBLEM_LIGHT_COLOR = new Color( 0xff, 0x00, 0x00, 0xff );
    
    /**
     * Gradient ends for the middle circle of a rail point; the dark color also fills the innermost
     * circle.
     */
    private static final Color RAIL_POINT_CENTER_GRADIENT_DARK_COLOR = new Color( 102, 102, 102 );
    private static final Color RAIL_POINT_CENTER_GRADIENT_LIGHT_COLOR = new Color( 250, 250, 250 );
    
    private static final Color RAIL_DASH_COLOR = Palette.LIGHT_ORANGE;

    private static final Color RAIL_BASE_COLOR = Color.WHITE;
    
    private final Transform transform;
    /**
     * Width-6 round-capped stroke, used only for the outline of the single-argument
     * createLinkGraphics.
     */
    private static final BasicStroke BROAD_STROKE = new BasicStroke( 6, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND );

    /**
     * Supplies the area that is actually filled for an open space; the black outline is drawn from
     * the unmasked path.
     */
    private final Mask mask;
    /**
     * Shared shape factory singleton, used for every circle and disc built here.
     */
    private ShapeFactory geomFactory;
    
    public DefaultRailGraphicsElementFactory2( Transform transform, Mask mask ) {
        this.transform = transform;
        this.mask = mask;
        this.geomFactory = DefaultShapeFactory.getInstance();
    }

    @Override
    public GraphicsElement createRailSegmentGraphicsElement( Position startPosition,
            Position endPosition ) {

        return createRailSegmentGraphicsElement(
                startPosition,
                endPosition, 
                RAIL_BASE_COLOR,
                RAIL_DASH_COLOR,
                Color.BLACK );
    }

    /**
     * Layers a rail segment as a width-2 rectangle filled with the base color, then dashes along
     * its center line, then the same rectangle stroked with the border color. Because the border
     * is added after the dashes, it sits over their ends.
     */
    private GraphicsElement createRailSegmentGraphicsElement( Position startPosition,
            Position endPosition,
            Color railBaseColor,
            Color dashColor, Color borderColor  ) {
        
        // Both ends are transformed first, so the rectangle width and dash length below are in
        // screen units.
        Point<Double> dp1 = transform.transform( startPosition.getPoint() );
        Point<Double> dp2 = transform.transform( endPosition.getPoint() );

        Vector2D v1 = dp1.toVector();
        Vector2D v2 = dp2.toVector();

        GeneralPath path = new VectorRectangle( v1, v2, 2.0 ).toPath();

        CompositeGraphicsElement root = new CompositeGraphicsElement();

        root.add( new FillShapeElement( path, railBaseColor ) );
        root.add( createDashLineWithRectangles( v1, v2, 15, dashColor, 2.0 ) );
        root.add( new StrokeShapeElement( path, borderColor ) );
        return root;
    }
    
    /**
     * Splits begin to end into slots of dashLength and fills a width-wide rectangle for each even
     * slot, leaving the odd slots as gaps. For a 40-unit segment with dash 15, slots = ceil(40 /
     * 15) = 3. The dashes then cover 0–15 and 30–45, and the last one is clipped to 30–40. A
     * zero-length segment gives zero slots and no dashes.
     */
    private CompositeGraphicsElement createDashLineWithRectangles(Vector2D begin, Vector2D end, double dashLength, Color color, double width ) {
        
        CompositeGraphicsElement dashRectanglesRoot = new CompositeGraphicsElement();
        
        Vector2D v1ToV2 = Vector2D.fromTo( begin, end );
        // ceil keeps a partial final slot; the clamp below stops that slot's dash from running
        // past end.
        int slots = (int) Math.ceil( v1ToV2.getLength() / dashLength );
        
        for ( int i = 0; i < slots; i +=2 ) {
            
            // "i" indicate the active paint slot (representing an interval)
            Vector2D sv1 = begin.plus( v1ToV2.toLength( i * dashLength ) );
            Vector2D sv2 = begin.plus( v1ToV2.toLength( (i + 1) * dashLength ) );
            
            // A dash whose far edge would lie beyond the segment is cut so that it ends exactly at
            // end.
            if( Vector2D.fromTo( begin, sv2 ).getLength() > v1ToV2.getLength() )
                sv2 = end;
            
            GeneralPath slotRect = new VectorRectangle( sv1, sv2, width ).toPath();
            dashRectanglesRoot.add( new FillShapeElement( slotRect, color) );
            
        }
        
        return dashRectanglesRoot;
    }

    @Override
    public GraphicsElement createRailPointGraphicsElement( Position p ) {
        return createRailPointGraphicsElement(
                p,
                Color.BLACK,
                RAIL_POINT_CENTER_GRADIENT_LIGHT_COLOR,
                RAIL_POINT_CENTER_GRADIENT_DARK_COLOR );
    }
    
    /**
     * Builds three concentric circles around the transformed position: radius 4 in the base color,
     * radius 3 with a diagonal gradient, and radius 2 in the dark color. They are added largest
     * first, so each smaller circle lies over the one before it.
     */
    private GraphicsElement createRailPointGraphicsElement( Position p, Color baseColor, Color centerGradientLightColor, Color centerGradientDarkColor ) {
        
        Point<Double> center = transform.transform( p.getPoint() );

        CompositeGraphicsElement pointElement = new CompositeGraphicsElement();
        pointElement.add( new FillShapeElement( createCircle( center, 4.0 ), baseColor ) );
        
        Ellipse2D innerCircle = createCircle( center, 3.0 );
        // The gradient runs from the light color at the top-left corner of the radius-3 circle's
        // bounding frame to the dark color at its bottom-right corner.
        Rectangle2D innerCircleBounds = innerCircle.getFrame();
        
        GradientPaint  gradientPaint = new GradientPaint( (float) innerCircleBounds.getX(), (float) innerCircleBounds.getY(),
                centerGradientLightColor,
                (float) (innerCircleBounds.getX() + innerCircleBounds.getWidth()),
                (float) (innerCircleBounds.getY() + innerCircleBounds.getHeight()),
                centerGradientDarkColor );
        pointElement.add( new FillShapeElement( innerCircle, gradientPaint ));
        
        pointElement.add( new FillShapeElement( createCircle( center, 2.0 ), centerGradientDarkColor ) );
        
        return pointElement;
    }
    
    private Ellipse2D createCircle( Point<Double> point, double radius ) {
        return geomFactory.createCircle( point.toAwtPoint(), radius );
    }

    /**
     * Pairs a rail point whose center uses gray 200 instead of the usual 102 with the highlight
     * ring, marking the point the cursor would snap to.
     */
    @Override
    public GraphicsElement createSnapToPointIndication( Position p ) {
        
        CompositeGraphicsElement highlight = new CompositeGraphicsElement();
        
        GraphicsElement snap = createRailPointGraphicsElement(
                p,
                Color.BLACK,
                RAIL_POINT_CENTER_GRADIENT_LIGHT_COLOR,
                new Color( 200, 200, 200 ) );
        
        highlight.add( snap );
        highlight.add( createHighlightCircle( p ) );
        return highlight;
        
    }

    /**
     * Pairs a rail point whose gradient colors both have alpha 128 with the highlight ring;
     * createSnapToRailIndication reuses this same look.
     */
    @Override
    public GraphicsElement createSplitIndication( Position p ) {
        
        GraphicsElement rp = createRailPointGraphicsElement( 
                p,
                Color.BLACK,
                new Color( 250, 250, 250, 128 ),
                new Color( 102, 102, 102, 128 ) );

        CompositeGraphicsElement split = new CompositeGraphicsElement();
        split.add( rp );
        split.add( createHighlightCircle( p ) );
        return split;
    }
    
    /**
     * Ring that the shape factory builds from outer radius 10 and inner radius 6 around the
     * transformed position, filled translucent light gray and outlined in dark gray.
     */
    private GraphicsElement createHighlightCircle( Position p ) {
        Point<Double> screenPoint = transform.transform( p.getPoint() );
        Point2D center = screenPoint.toAwtPoint();
        
        int outerRadius = 10;
        int innerRadius = 6;
        
        Area outerArea = geomFactory.createDisc( center, outerRadius, innerRadius );
        
        CompositeGraphicsElement highLightElement = new CompositeGraphicsElement();

        FillShapeElement fill = new FillShapeElement( outerArea, Palette.translucent( Palette.LIGHT_GRAY  ) );
        StrokeShapeElement border = new StrokeShapeElement( outerArea, Palette.DARK_GRAY );
        
        highLightElement.add( fill );
        highLightElement.add( border );        

        return highLightElement;
    }

    /**
     * Previews a rail that is not placed yet: the base has alpha 64 and the dashes alpha 128.
     * Normal rail points are added at both ends, so the endpoints stay fully opaque.
     */
    @Override
    public GraphicsElement createGhostRailGraphics( Position startPosition, Position endPosition ) {

        GraphicsElement ghostRail = createRailSegmentGraphicsElement(
                startPosition,
                endPosition, 
                new Color( 255, 255, 255, 64 ),
                new Color( 0xff, 0x99, 0x33, 128 ),
                Color.BLACK );
        
        CompositeGraphicsElement root = new CompositeGraphicsElement();
        
        root.add( ghostRail );
        root.add( createRailPointGraphicsElement( startPosition ) );
        root.add( createRailPointGraphicsElement( endPosition ));
        
        return root;
    }

    @Override
    public GraphicsElement createSnapToRailIndication( Position p ) {
        return createSplitIndication( p );
    }

    @Override
    public GraphicsElement createOpenSpaceGraphics( OpenSpace openSpace, boolean hasProblems ) {
        
        Iterator<Point<Double>> pointIterator = openSpace.getArea().pointIterator();
        return createOpenSpaceGraphics( pointIterator, hasProblems );
    }
    
    /**
     * Fills the masked area with the open-space gradient, then strokes the unmasked polygon in
     * black at width 2. The gradient is computed from the bounds of the path, not of the masked
     * area.
     */
    @Override
    public GraphicsElement createOpenSpaceGraphics( Iterator<Point<Double>> pointIterator, boolean hasProblems ) {
        
        GeneralPath path = createPolygonPath( pointIterator );
        CompositeGraphicsElement root = new CompositeGraphicsElement();
        root.add( new FillShapeElement( mask.createMaskedArea( path, transform ), createOpenSpaceGradient( path, hasProblems ) ) );
        root.add( new StrokeShapeElement( path, Color.BLACK, new BasicStroke( 2.0f ) ) );
        return root;
    }

    /**
     * The gradient spans the path's bounding box diagonally, from startColor at the top-left
     * corner (x1, y1) to endColor at the bottom-right corner (x2, y2).
     */
    private Paint createOpenSpaceGradient( GeneralPath path, boolean hasProblems ) {
        Rectangle2D bounds2D = path.getBounds2D();
        float x1 = (float) bounds2D.getX();
        float y1 = (float) bounds2D.getY();
        float x2 = x1 + (float) bounds2D.getWidth();
        float y2 = y1 + (float) bounds2D.getHeight();
        Color startColor = hasProblems ? OPEN_SPACE_PROBLEM_LIGHT_COLOR : OPEN_SPACE_GRADIENT_LIGHT_COLOR;
        Color endColor = hasProblems ? OPEN_SPACE_PROBLEM_DARK_COLOR : OPEN_SPACE_GRADIENT_DARK_COLOR;
        return new GradientPaint( x1, y1, startColor, x2, y2, endColor );
    }

    /**
     * Transforms each point, joins the points with straight lines and closes the path back to the
     * first point. An empty iterator gives a degenerate path with a single move to the origin, so
     * callers still get a path.
     */
    private GeneralPath createPolygonPath( Iterator<Point<Double>> iter ) {
        GeneralPath generalPath = new GeneralPath();
        if ( iter.hasNext() ) {
            Point<Double> point = transform.transform( iter.next() );
            generalPath.moveTo( point.getX().floatValue(), point.getY().floatValue() );
            while ( iter.hasNext() ) {
                point = transform.transform( iter.next() );
                generalPath.lineTo( point.getX().floatValue(), point.getY().floatValue() );
            }
        }
        else {
            generalPath.moveTo( 0.0f, 0.0f );
        }
        generalPath.closePath();
        return generalPath;
    }

    /**
     * Red circle of radius 10 around the transformed position, drawn with the broad stroke.
     */
    @Override
    public GraphicsElement createLinkGraphics( Position position ) {
        Point<Double> dp = transform.transform( position.getPoint() );
        
        return new ShapeElement( createCircle( dp, 10.0), Color.RED, BROAD_STROKE );
    }

    /**
     * Shows the part of a radius-5 circle around the link position that lies outside the
     * open-space polygon. The polygon points go through the same transform as the position, so
     * both shapes are in screen coordinates before the area subtraction.
     */
    @Override
    public GraphicsElement createLinkGraphics( Position position, Polygon openSpacePolygon ) {
        
        Ellipse2D circle = createCircle( transform.transform( position.getPoint() ), 5.0 );
        GeneralPath polygon = createPolygonPath( openSpacePolygon.iterator() );
        
        Area area = new Area(circle);
        area.subtract( new Area( polygon ) );
        
        FillShapeElement fillElement = new FillShapeElement( area, RAIL_DASH_COLOR );
        StrokeShapeElement strokeElement = new StrokeShapeElement( area, Color.BLACK );
        
        // Create composite graphics and return it
        CompositeGraphicsElement root = new CompositeGraphicsElement();
        root.add( fillElement );
        root.add( strokeElement );
        return root;
    }

    /**
     * Ring between radii 10 and 7 around the transformed point, made by subtracting the inner
     * circle's area from the outer one; filled light blue and outlined in black.
     */
    @Override
    public GraphicsElement createInterMapRailGraphics( Point<Double> point ) {
        Point<Double> gfxPoint = transform.transform( point );
        
        Area area = new Area( createCircle( gfxPoint, 10 ) );
        area.subtract( new Area( createCircle( gfxPoint, 7 ) ) );
        
        FillShapeElement fillElement = new FillShapeElement( area, Palette.LIGHT_BLUE );
        StrokeShapeElement strokeElement = new StrokeShapeElement( area, Color.BLACK );
        
        // Create composite graphics and return it
        CompositeGraphicsElement root = new CompositeGraphicsElement();
        root.add( fillElement );
        root.add( strokeElement );
        return root;
    }

    /**
     * A rectangle in progress reuses the open-space look with hasProblems false, so it shows the
     * same orange gradient and black outline.
     */
    @Override
    public GraphicsElement createRectangleGraphics( Iterator<Point<Double>> pointIterator ) {
        return createOpenSpaceGraphics( pointIterator, false );
    }
}
