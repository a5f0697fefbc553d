/*
 * Builds the map symbols for access points and their radios as nested CompositeGraphicsElement
 * trees. Each symbol has a filled outer circle, a dark inner dot and stacked channel labels, plus
 * an optional selection highlight and name label. Simulated directional radios also get an arrow
 * and a radiation pattern. Model positions pass through the injected Transform to screen
 * coordinates, and most sizes are multiplied by scale. The setters only change fields that are
 * read when an element is created, so they must be called before the create methods; elements
 * already built keep their old look.
 */
package com.sellenia.sitesurvey.ui.accesspoint;

import com.sellenia.commons.geometry.Point;
import com.sellenia.commons.geometry.transform.Transform;
import com.sellenia.commons.math.Vector2D;
import com.sellenia.sitesurvey.color.Palette;
import com.sellenia.sitesurvey.graphics.route.VectorArrow;
import com.sellenia.sitesurvey.model.AccessPointsGroup;
import com.sellenia.sitesurvey.model.accesspoint.AccessPoint;
import com.sellenia.sitesurvey.model.accesspoint.CompositeAccessPoint;
import com.sellenia.sitesurvey.model.accesspoint.RadioGroup;
import com.sellenia.sitesurvey.model.accesspoint.SimulatedAccessPoint;
import com.sellenia.sitesurvey.model.antenna.Gain;
import com.sellenia.sitesurvey.ui.accesspoint.list.AntennaShapeFactory;
import com.sellenia.sitesurvey.ui.accesspoint.list.ColoredLabelPainter;
import com.sellenia.survey.model.map.Position;
import com.sellenia.ui.graphics.CompositeGraphicsElement;
import com.sellenia.ui.graphics.FillShapeElement;
import com.sellenia.ui.graphics.GraphicsElement;
import com.sellenia.ui.graphics.ShapeElement;
import com.sellenia.ui.graphics.StrokeShapeElement;
import com.sellenia.ui.graphics.TextGraphicsElement;
import com.sellenia.ui.graphics.awtgeom.DefaultShapeFactory;
import com.sellenia.ui.graphics.awtgeom.ShapeFactory;
import com.sellenia.wifi.WlanBand;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.LinearGradientPaint;
import java.awt.Shape;
import java.awt.font.FontRenderContext;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

public class DefaultAccessPointGraphicsFactory implements
        AccessPointGraphicsFactory {

    /**
     * Added to OFFSET_OUTSIDE to place the left edge of the label column 17 px right of the symbol
     * centre; this offset is not multiplied by scale.
     */
    private static final int RADIO_DISTANCE_FROM_AP = 8;
    /**
     * Identity transform with antialiasing and fractional metrics, so measuring label text does
     * not depend on any screen Graphics.
     */
    private static final FontRenderContext FONT_RENDER_CONTEXT = new FontRenderContext(
            new AffineTransform(), true, true);
    private static final Font CHANNEL_FONT = new Font("SansSerif", Font.PLAIN,
            11);
    private static final BasicStroke STROKE = new BasicStroke(1f);
    /**
     * Radii in pixels of the inner dot and the outer circle, multiplied by scale when drawn;
     * OFFSET_OUTSIDE also sets the label offset and the highlight gradient span.
     */
    private static final int OFFSET_INSIDE = 2;
    private static final int OFFSET_OUTSIDE = 9;
    private static final Color BORDER_COLOR = Color.BLACK;
    private static final Font NAME_FONT = new Font("SansSerif", Font.PLAIN, 10);
    private final Transform transform;
    private boolean channelLabelEnabled = true;
    /**
     * Held by reference, so membership changes affect every element built afterwards; selected
     * radios get a highlight and a selected label style.
     */
    private RadioGroup selectedAccessPointsGroup;
    /**
     * Radios listed in this group are filled with the "my access point" colour unless they are
     * frozen.
     */
    private AccessPointsGroup myAccessPointsGroup;
    private double scale = 1;
    private boolean accessPointNamesVisible = false;
    private boolean antennaPatternVisible = true;
    private boolean selectionHighlightVisible = true;

    public DefaultAccessPointGraphicsFactory(Transform transform,
            RadioGroup selectedAccessPointsGroup,
            AccessPointsGroup myAccessPointsGroup) {
        this.transform = transform;
        this.selectedAccessPointsGroup = selectedAccessPointsGroup;
        this.myAccessPointsGroup = myAccessPointsGroup;
    }

    
    public void setChannelLabelEnabled(boolean channelLabelEnabled) {
        this.channelLabelEnabled = channelLabelEnabled;
    }
    
    /**
     * Scales radii, stroke widths, arrow lengths and label box sizes; the label x offset, the gap
     * between labels, dash lengths, the highlight disc and the radiation pattern size stay fixed.
     */
    public void setScale(double scale) {
        this.scale = scale;
    }
    
    public void setAntennaPatternVisible(boolean visible) {
        this.antennaPatternVisible = visible;
    }
    
    public void setSelectionHighlightVisible(boolean visible) {
        this.selectionHighlightVisible = visible;
    }

    
    /**
     * Draws one radio on its own, but its labels come from radio.getOwner(), so every sibling
     * radio of the owning access point is labelled. The outer circle is always the solid style,
     * and a directional simulated radio gets an arrow but no radiation pattern.
     */
    public GraphicsElement createRadioGraphics(AccessPoint radio) {
        Position position = radio.getPosition();
        CompositeGraphicsElement accessPointElement = new CompositeGraphicsElement();
        GraphicsElement omniElement = createOuterElement(position.getPoint(),
                fillColorFor(radio));
        accessPointElement.add(omniElement);
        accessPointElement.add(createInsideElement(position.getPoint()));
        if (channelLabelEnabled) {
            accessPointElement.add(createRadioLabelElements(radio.getOwner()));
        }
        if (isSimulated(radio)) {
            SimulatedAccessPoint simAccessPoint = (SimulatedAccessPoint) radio;
            if (simAccessPoint.getAntennaType().isDirectional()) {
                accessPointElement.add(createDirectionElement(position,
                        simAccessPoint));
            }
        }
        return accessPointElement;
    }

    /**
     * The outer element is built before the name label because the name is placed from that
     * element's bounds; the selection highlight is added to the composite first.
     */
    @Override
    public GraphicsElement createAccessPointGraphics(
            CompositeAccessPoint accessPoint) {
        Position position = accessPoint.getPosition();
        CompositeGraphicsElement result = new CompositeGraphicsElement();
        if (selectionHighlightVisible && isSelected(accessPoint)) {
            result.add(createSelectionHighlightElement(accessPoint.getPosition().getPoint()));
        }
        result.add(createSimulatedRadioGraphics(accessPoint, position));
        GraphicsElement outerElement = createOuterElement(accessPoint);
        result.add(outerElement);
        result.add(createInsideElement(position.getPoint()));
        if (channelLabelEnabled) {
            result.add(createRadioLabelElements(accessPoint));
        }
        if (accessPointNamesVisible) {
            result.add(createAccessPointNameLabelElement(accessPoint,
                    outerElement));
        }
        
        return result;
    }

    
    /**
     * Gathers arrow and pattern graphics for each simulated radio at the shared position;
     * non-simulated radios are skipped, so the result may be an empty composite.
     */
    private CompositeGraphicsElement createSimulatedRadioGraphics(
            CompositeAccessPoint accessPoint, Position position) {
        CompositeGraphicsElement result = new CompositeGraphicsElement();
        for (AccessPoint each : accessPoint.getAccessPoints()) {
            if (!isSimulated(each)) {
                continue;
            }
            result.add(createSimulatedRadioGraphics(
                    (SimulatedAccessPoint) each, position));
        }
        return result;
    }

    
    /**
     * One simulated radio is enough to give the whole access point the dashed simulated outline.
     */
    private GraphicsElement createOuterElement(CompositeAccessPoint accessPoint) {
        if (isSimulated(accessPoint)) {
            return createSimulatedAccessPointOuterElement(accessPoint);
        }
        return createMeasuredAccessPointOuterElement(accessPoint);
    }

    
    private boolean isSimulated(CompositeAccessPoint accessPoint) {
        for (AccessPoint each : accessPoint.getAccessPoints()) {
            if (isSimulated(each)) {
                return true;
            }
        }
        return false;
    }

    
    /**
     * Omnidirectional antennas yield an empty composite; the pattern is added only when
     * antennaPatternVisible is set.
     */
    private GraphicsElement createSimulatedRadioGraphics(
            SimulatedAccessPoint radio, Position position) {
        CompositeGraphicsElement result = new CompositeGraphicsElement();
        if (radio.getAntennaType().isDirectional()) {
            result.add(createDirectionElement(position, radio));
            if (antennaPatternVisible) {
                result.add(createAntennaRadiationPatternElement(position, radio));
            }
        }
        return result;
    }

    
    private GraphicsElement createSimulatedAccessPointOuterElement(
            CompositeAccessPoint accessPoint) {
        return createSimulatedOuterElement(
                accessPoint.getPosition().getPoint(),
                fillColorFor(accessPoint));
    }

    private GraphicsElement createMeasuredAccessPointOuterElement(
            CompositeAccessPoint accessPoint) {
        return createOuterElement(accessPoint.getPosition().getPoint(),
                fillColorFor(accessPoint));
    }

    
    /**
     * The radius 9 * scale matches OFFSET_OUTSIDE * scale; the same circle is filled once and then
     * stroked twice for the dashed border.
     */
    private GraphicsElement createSimulatedOuterElement(
            Point<Double> point, Color fillColor) {
        Shape circle = createCircle(transform.transform(point), 9 * scale);
        CompositeGraphicsElement result = new CompositeGraphicsElement();
        result.add(new FillShapeElement(circle, fillColor));
        result.add(createSimulatedAccessPointBorderElement(circle));
        return result;
    }

    // Black and white dashes drawn with offset phases give an alternating border
    private CompositeGraphicsElement createSimulatedAccessPointBorderElement(
            Shape shape) {
        CompositeGraphicsElement result = new CompositeGraphicsElement();
        result.add(new StrokeShapeElement(shape, Palette.BLACK,
                createFirstPhaseDashedStroke()));
        result.add(new StrokeShapeElement(shape, Palette.WHITE,
                createSecondPhaseDashedStroke()));
        return result;
    }

    private BasicStroke createSecondPhaseDashedStroke() {
        return createStroke(4);
    }

    private BasicStroke createFirstPhaseDashedStroke() {
        return createStroke(0);
    }

    /**
     * Dashes are 4 on and 4 off, so the phases 0 and 4 shift the pattern by exactly one dash and
     * the black and white strokes interleave; only the thickness follows scale.
     */
    private BasicStroke createStroke(float phase) {
        float thickness = (float)(1 * scale);
        float[] dashPattern = {4, 4};
        float miterLimit = 1f;
        return new BasicStroke(thickness, BasicStroke.CAP_BUTT, 
                BasicStroke.JOIN_MITER, miterLimit, dashPattern, phase);
    }

    /**
     * Adding 90 degrees and inverting turns the antenna direction into a screen vector. For
     * direction 0, rads is pi/2, cos/sin gives (0, 1), and inverting gives (0, -1), pointing up
     * where screen y grows downward. The arrow runs from 7 * scale to 17 * scale along it with a 6
     * * scale head, filled with the band background colour.
     */
    private GraphicsElement createDirectionElement(Position position,
            SimulatedAccessPoint simulatedRadio) {
        double rads = Math.toRadians(simulatedRadio.getAntennaDirection() + 90);
        Vector2D direction = new Vector2D(Math.cos(rads), Math.sin(rads))
                .invert();
        Vector2D fromVector = transform.transform(position.getPoint())
                .toVector();
        Vector2D offsetVector = fromVector.plus(direction.multiply(17 * scale));
        VectorArrow arrow = new VectorArrow(fromVector.plus(direction
                .multiply(7 * scale)), offsetVector, 6 * scale);
        return new ShapeElement(arrow.toPath(), Color.BLACK,
                ShapeElement.DEFAULT_STROKE, backgroundFor(simulatedRadio));
    }

    /**
     * The pattern path is built around the transformed centre with a fixed 100 x 100 dimension
     * that ignores scale.
     */
    private ShapeElement createAntennaRadiationPatternElement(Position position,
            SimulatedAccessPoint radio) {
        Vector2D vector = transform.transform(position.getPoint()).toVector();
        List<Gain> gains = radio.getAntennaType().getHorizontalGains();
        double direction = radio.getAntennaDirection();
        AntennaShapeFactory shapeFactory = AntennaShapeFactory.INSTANCE;
        GeneralPath shape = shapeFactory.createAntennaRadiationPatternPath(vector, gains, direction,
                new Dimension(100, 100));
        return new ShapeElement(shape);
    }

    
    /**
     * The name is drawn twice: a white copy shifted one pixel right and down, added first, and
     * then the black text, both right-aligned at the top-right corner of the outer element.
     */
    private GraphicsElement createAccessPointNameLabelElement(
            CompositeAccessPoint accessPoint, GraphicsElement omniElement) {

        java.awt.Point position = topRightOf(omniElement);

        TextGraphicsElement nameElement = new TextGraphicsElement(
                accessPoint.getName(), position.x, position.y, NAME_FONT, Color.BLACK,
                TextGraphicsElement.Alignment.RIGHT);
        TextGraphicsElement nameBgElement = new TextGraphicsElement(
                accessPoint.getName(), position.x + 1, position.y + 1, NAME_FONT, Color.WHITE,
                TextGraphicsElement.Alignment.RIGHT);

        CompositeGraphicsElement combinedElement = new CompositeGraphicsElement();
        combinedElement.add(nameBgElement);
        combinedElement.add(nameElement);

        return combinedElement;
    }

    
    /**
     * Heights are summed with scale plus a 2 px gap between labels, and the stack is centred on
     * the access point. Example at scale 1 with two labels 13 px high: the total is 13 + 13 + 2 =
     * 28, so the first label starts at y - 14. The next starts after the built element's height
     * plus the gap.
     */
    public CompositeGraphicsElement createRadioLabelElements(
            CompositeAccessPoint ap) {
        CompositeGraphicsElement composite = new CompositeGraphicsElement();

        Point<Double> point = transform.transform(ap.getPosition().getPoint());
        List<AccessPoint> radios = ap.getAccessPoints();
        List<Rectangle2D> boundsList = new ArrayList<>(radios.size());
        for (AccessPoint each : radios) {
            boundsList.add(createRadioBoxBounds(each, CHANNEL_FONT));
        }
        double totalHeight = 0;
        for (Rectangle2D each : boundsList) {
            totalHeight += each.getHeight() * scale;
        }
        int gap = 2;
        totalHeight += gap * Math.max(0, boundsList.size() - 1);

        // Labels are stacked vertically, centered on the access point
        double topY = point.getY() - totalHeight * 0.5;
        double currentY = topY;
        for (AccessPoint each : radios) {
            double x = point.getX() + OFFSET_OUTSIDE + RADIO_DISTANCE_FROM_AP;
            GraphicsElement element = createRadioLabel(new Point2D.Double(x,
                    currentY), each);
            currentY += element.getBounds().getHeight() + gap;
            composite.add(element);
        }
        return composite;
    }

    /**
     * Only the width and height of the measured text bounds are kept; setFrame moves the box to
     * location and scales its size.
     */
    private GraphicsElement createRadioLabel(Point2D location,
            AccessPoint radio) {
        Rectangle2D rectangle = createRadioBoxBounds(radio, CHANNEL_FONT);
        rectangle.setFrame(location.getX(), location.getY(),
                rectangle.getWidth() * scale, rectangle.getHeight() * scale);
        LabelGraphicsElement labelElement = new LabelGraphicsElement(
                createLabelPainter(radio, CHANNEL_FONT, rectangle));
        CompositeGraphicsElement result = new CompositeGraphicsElement();
        result.add(labelElement);
        return result;
    }


    private ColoredLabelPainter createLabelPainter(AccessPoint radio,
            Font font, Rectangle2D rectangle) {
        // Rectangle2D.getBounds gives the smallest integer rectangle that encloses the box, so
        // fractional label sizes round outward.
        return new ColoredLabelPainter(rectangle.getBounds(),
                backgroundFor(radio), channelLabelTextColorFor(radio),
                channelString(radio), font, false, isSelected(radio),
                borderColorFor(radio));
    }


    /**
     * The border is a darker shade of the band background; it reads getBandChannel, while the
     * label text uses getBestBandChannel.
     */
    private Color borderColorFor(AccessPoint radio) {
        return Palette.darker(WlanBandColors.backgroundColorFor(radio
                .getBandChannel().getBand()));
    }

    /**
     * The text is measured with the fixed render context, so the size does not depend on where the
     * label is later painted.
     */
    private Rectangle2D createRadioBoxBounds(AccessPoint radio, Font font) {
        return font.getStringBounds(channelString(radio), FONT_RENDER_CONTEXT);
    }

    /**
     * A composite counts as selected as soon as any one of its radios is in the selection group.
     */
    private boolean isSelected(CompositeAccessPoint accessPoint) {
        for (AccessPoint each : accessPoint.getAccessPoints()) {
            if (isSelected(each)) {
                return true;
            }
        }
        return false;
    }

    private boolean isSelected(AccessPoint radio) {
        return selectedAccessPointsGroup.contains(radio);
    }


    private String channelString(AccessPoint radio) {
        return radio.getBestBandChannel().getDescription();
    }

    private Color channelLabelTextColorFor(AccessPoint accessPoint) {
        return WlanBandColors.textColorFor(getWlanBandFrom(accessPoint));
    }

    private Color backgroundFor(AccessPoint accessPoint) {
        return WlanBandColors.backgroundColorFor(getWlanBandFrom(accessPoint));
    }

    private WlanBand getWlanBandFrom(AccessPoint radio) {
        return radio.getBandChannel().getBand();
    }

    /**
     * The x is one pixel past the right edge of the element, and both coordinates are truncated to
     * int.
     */
    private java.awt.Point topRightOf(GraphicsElement omniElement) {
        int rightOfElement = rightOf(omniElement);
        return new java.awt.Point(rightOfElement + 1, (int) omniElement
                .getBounds().getY());
    }

    private int rightOf(GraphicsElement omniElement) {
        return (int) (omniElement.getBounds().getX() + omniElement.getBounds()
                .getWidth());
    }

    private boolean isSimulated(AccessPoint radio) {
        return (radio instanceof SimulatedAccessPoint);
    }

    /**
     * An access point with no radios is black; otherwise only the first radio decides the colour.
     */
    private Color fillColorFor(CompositeAccessPoint accessPoint) {
        if (accessPoint.getAccessPoints().isEmpty()) {
            return Color.BLACK;
        }
        return fillColorFor(accessPoint.getAccessPoints().get(0));
    }

    /**
     * Frozen wins over membership in the "my" group; every other radio gets the "other" colour.
     */
    private Color fillColorFor(AccessPoint radio) {
        if (radio.isFrozen()) {
            return AccessPointColors.FROZEN_ACCESS_POINT_FILL_COLOR;
        }
        if (myAccessPointsGroup.listRadios().contains(radio)) {
            return AccessPointColors.MY_ACCESS_POINT_FILL_COLOR;
        }
        return AccessPointColors.OTHER_ACCESS_POINT_FILL_COLOR;
    }

    /**
     * The highlight ignores scale. Its gradient runs vertically from OFFSET_OUTSIDE above to
     * OFFSET_OUTSIDE below the transformed centre.
     */
    private GraphicsElement createSelectionHighlightElement(Point<Double> point) {
        Point<Double> transformedPoint = transform.transform(point);
        ShapeFactory shapeFactory = DefaultShapeFactory.getInstance();
        Area disc = shapeFactory.createDisc(transformedPoint.toAwtPoint(), 12,
                OFFSET_OUTSIDE);
        LinearGradientPaint paint = Palette.createShinyGradient(
                transformedPoint.getX().floatValue(), transformedPoint.getY().floatValue() - OFFSET_OUTSIDE,
                transformedPoint.getX().floatValue(), transformedPoint.getY().floatValue() + OFFSET_OUTSIDE,
                Palette.LIGHT_ORANGE, 0);
        return new ShapeElement(disc, Palette.DARK_ORANGE, new BasicStroke(0.5f),
                paint);
    }


    /**
     * The border width is STROKE's 1 px times scale; copyWithThickness keeps STROKE's other
     * attributes.
     */
    private GraphicsElement createOuterElement(Point<Double> point, Color fillColor) {
        Point<Double> transformedPoint = transform.transform(point);
        Shape circle = createCircle(transformedPoint, OFFSET_OUTSIDE * scale);
        return new ShapeElement(circle, BORDER_COLOR,
                copyWithThickness((float)(STROKE.getLineWidth() * scale), STROKE), fillColor);
    }

    private GraphicsElement createInsideElement(Point<Double> point) {
        Point<Double> transformedPoint = transform.transform(point);
        return new FillShapeElement(createCircle(transformedPoint,
                OFFSET_INSIDE * scale), Color.DARK_GRAY);
    }

    private Shape createCircle(Point<Double> center, double radius) {
        return createCircle(center.toAwtPoint(), radius);
    }

    /**
     * The corner at centre plus (radius, radius) makes setFrameFromCenter produce a circle. For
     * example, centre (50, 50) with radius 9 gives a frame from 41 to 59 on both axes.
     */
    private Shape createCircle(Point2D center, double radius) {
        Ellipse2D.Double result = new Ellipse2D.Double();
        Point2D corner = new Point2D.Double(center.getX() + radius, center.getY()
                + radius);
        result.setFrameFromCenter(center, corner);
        return result;
    }

    /**
     * BasicStroke has no setters, so a new stroke is built that keeps cap, join, miter limit and
     * dash settings but uses the new width.
     */
    private static BasicStroke copyWithThickness(float thickness,
            BasicStroke stroke) {
        return new BasicStroke(thickness, stroke.getEndCap(),
                stroke.getLineJoin(), stroke.getMiterLimit(),
                stroke.getDashArray(), stroke.getDashPhase());
    }


    /**
     * Read only by createAccessPointGraphics, which positions the name from the outer element.
     */
    @Override
    public void setAccessPointNameVisibility(boolean visible) {
        accessPointNamesVisible = visible;
    }
}
