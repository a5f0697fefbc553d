/*
 * Builds the map graphic for one infrared transmitter: a small outlined box with a filled inner
 * square, plus its identifier as shaded text up and to the right of the box. create converts the
 * transmitter's map position into screen coordinates through the presentation model's current
 * transform. It then joins the box element and the text element into one composite. The transform
 * is read on each call, so an element built before a zoom or pan keeps its old coordinates until
 * create is called again.
 */
package com.sellenia.sitesurvey.ui.infrared;

import com.sellenia.commons.geometry.Point;
import com.sellenia.sitesurvey.color.Palette;
import com.sellenia.sitesurvey.model.infrared.InfraredTransmitter;
import com.sellenia.sitesurvey.ui.map.presentationmodel.MapPresentationModel;
import com.sellenia.ui.graphics.CompositeGraphicsElement;
import com.sellenia.ui.graphics.FillShapeElement;
import com.sellenia.ui.graphics.GraphicsElement;
import com.sellenia.ui.graphics.NullGraphicsElement;
import com.sellenia.ui.graphics.ShapeElement;
import com.sellenia.ui.graphics.TextGraphicsElement;

import java.awt.Color;
import java.awt.Font;
import java.awt.Rectangle;

public class InfraredTransmitterGraphicsFactory
{

    private final MapPresentationModel mapPresentationModel;
    private static final int FONT_SIZE = 10;
    /**
     * The box is BOX_WIDTH by BOX_HEIGHT pixels around the transformed position. TEXT_OFFSET moves
     * the label right and up from that point, and SHADING_OFFSET shifts the white copy of the
     * label by one pixel.
     */
    private static final int BOX_HEIGHT = 8;
    private static final int BOX_WIDTH = 16;
    private static final int TEXT_OFFSET = 7;
    private static final int SHADING_OFFSET = 1;

    public InfraredTransmitterGraphicsFactory(
        MapPresentationModel mapPresentationModel)
    {
        this.mapPresentationModel = mapPresentationModel;

    }

    public GraphicsElement create(InfraredTransmitter infraredTransmitter)
    {

        // A transmitter without a known position gets an empty element rather than a box, so
        // callers can add the result without checking.
        if (infraredTransmitter.getPosition().isUnknown())
        {
            return new NullGraphicsElement();
        }

        float xPosition = xPositionOf(infraredTransmitter);
        float yPosition = yPositionOf(infraredTransmitter);

        CompositeGraphicsElement compositeElement = new CompositeGraphicsElement();
        compositeElement.add(createInfraredGraphicsElement(xPosition, yPosition,
            BOX_WIDTH, BOX_HEIGHT));
        compositeElement.add(createInfraredGraphicsText(xPosition, yPosition,
            infraredTransmitter.getIdentifier()));
        return compositeElement;
    }

    /**
     * x and y are each computed by transforming the same point, and both read the transform at
     * call time.
     */
    private float xPositionOf(InfraredTransmitter infraredTransmitter)
    {
        //@formatter:off
        Point<Double> transformedPoint = mapPresentationModel.getTransform().transform(
            infraredTransmitter.getPosition().getPoint() );
        //@formatter:on
        return transformedPoint.getX().floatValue();
    }

    private float yPositionOf(InfraredTransmitter infraredTransmitter)
    {
        //@formatter:off
        Point<Double> transformedPoint = mapPresentationModel.getTransform().transform(
            infraredTransmitter.getPosition().getPoint()
        );
        //@formatter:on
        return transformedPoint.getY().floatValue();
    }

    private GraphicsElement createInfraredGraphicsText(
        float x,
        float y,
        String id)
    {
        // Screen y grows downward, so subtracting moves the label up.
        float textX = x + TEXT_OFFSET;
        float textY = y - TEXT_OFFSET;

        Font font = new Font("SansSerif", Font.PLAIN, FONT_SIZE); //$NON-NLS-1$
        CompositeGraphicsElement compound = new CompositeGraphicsElement();
        // The white copy is added first, one pixel right and down from the black copy, which is
        // added after it at the unshifted point.
        compound.add(new TextGraphicsElement(id, textX + SHADING_OFFSET, textY
            + SHADING_OFFSET, font, Color.WHITE));
        compound.add(new TextGraphicsElement(id, textX, textY, font, Color.BLACK));
        return compound;
    }

    private GraphicsElement createInfraredGraphicsElement(
        float x,
        float y,
        int width,
        int height)
    {
        // Despite the names, these values are the top-left corner of the box. x is truncated to
        // int before half the width is subtracted. For example, x=100.7 and y=50.2 with a 16 by 8
        // box give (92, 46), so the box spans 92..108 by 46..54.
        int centerX = (int)x - width / 2;
        int centerY = (int)y - height / 2;
        CompositeGraphicsElement element = new CompositeGraphicsElement();
        element.add(createOutsideElement(centerX, centerY, width, height));
        element.add(createInsideElement(centerX, centerY, width, height));
        return element;
    }

    private ShapeElement createOutsideElement(
        int x,
        int y,
        int width,
        int height)
    {
        Rectangle rectangle = new Rectangle(x, y, width, height);
        // The fill is DARK_GRAY passed twice through Palette.translucent, while the outline uses
        // plain DARK_GRAY.
        Color color = Palette.translucent(Palette.translucent(Palette.DARK_GRAY));
        return new ShapeElement(rectangle,
            Palette.DARK_GRAY, ShapeElement.DEFAULT_STROKE, color);
    }

    private GraphicsElement createInsideElement(
        int x,
        int y,
        int width,
        int height)
    {
        // The inner square is half the box size plus one pixel, inset by a quarter of the box.
        // With the corner (92, 46) and a 16 by 8 box it becomes 9 by 5 at (96, 48).
        int halfWidth = width / 2;
        int halfHeight = height / 2;
        int insideX = x + halfWidth / 2;
        int insideY = y + halfHeight / 2;
        Rectangle rectangle = new Rectangle(insideX, insideY, halfWidth + 1,
            halfHeight + 1);
        return new FillShapeElement(rectangle, Color.BLACK);
    }



}
