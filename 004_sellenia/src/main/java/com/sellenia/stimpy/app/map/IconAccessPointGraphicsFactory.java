/*
 * Builds the composite map graphic for one composite access point. Its vendor icon is picked by
 * two tests: whether any of its radios is in the shared selected group, and whether its position
 * is a weak suggested position. Around that icon it adds an optional factory-default warning, a
 * band/channel label for the first radio, up to two SSID lines and a lock badge when the access
 * point is secure. Every piece is placed relative to the icon's bounds and the access point's
 * transformed position.
 */
package com.sellenia.stimpy.app.map;

import com.sellenia.commons.geometry.Point;
import com.sellenia.commons.geometry.transform.Transform;
import com.sellenia.sitesurvey.color.Palette;
import com.sellenia.sitesurvey.model.accesspoint.AccessPoint;
import com.sellenia.sitesurvey.model.accesspoint.CompositeAccessPoint;
import com.sellenia.sitesurvey.model.accesspoint.RadioGroup;
import com.sellenia.sitesurvey.model.accesspoint.SuggestedPosition;
import com.sellenia.sitesurvey.ui.accesspoint.AccessPointGraphicsFactory;
import com.sellenia.sitesurvey.ui.accesspoint.LabelGraphicsElement;
import com.sellenia.sitesurvey.ui.accesspoint.WlanBandColors;
import com.sellenia.sitesurvey.ui.accesspoint.list.ColoredLabelPainter;
import com.sellenia.stimpy.app.AccessPointVendorImages;
import com.sellenia.stimpy.app.FactoryDefaultSettings;
import com.sellenia.stimpy.app.Resource;
import com.sellenia.stimpy.app.list.AccessPointData;
import com.sellenia.stimpy.app.list.SecurityData;
import com.sellenia.survey.model.map.Position;
import com.sellenia.ui.graphics.CompositeGraphicsElement;
import com.sellenia.ui.graphics.GraphicsElement;
import com.sellenia.ui.graphics.SpriteElement;
import com.sellenia.ui.graphics.TextGraphicsElement;

import java.awt.Color;
import java.awt.Font;
import java.awt.font.FontRenderContext;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.List;
import java.util.ListIterator;

public class IconAccessPointGraphicsFactory implements AccessPointGraphicsFactory {
    private static final Font FONT = new Font("SansSerif", Font.PLAIN, 10);
    /**
     * Identity transform with antialiasing and fractional metrics; used only to measure label
     * text, not to draw it.
     */
    private static final FontRenderContext FRC = new FontRenderContext(new AffineTransform(), true, true);

    private final Transform transform;
    /**
     * Read on every build, so a graphic reflects the selection as it stood when it was created.
     */
    private final RadioGroup selectedRadios;
    private final BufferedImage lockImage;


    public IconAccessPointGraphicsFactory(Transform transform, RadioGroup selectedRadios) {
        this.transform = transform;
        this.selectedRadios = selectedRadios;
        // Loaded once per factory and shared by every lock badge it creates.
        this.lockImage = Resource.getCompatibleBufferedImage("lock.png");
    }


    public GraphicsElement createAccessPointGraphics(CompositeAccessPoint accessPoint)
    {
        // The model position is mapped into drawing coordinates, and all later offsets are
        // relative to this point.
        Point<Double> point = transform.transform(accessPoint.getPosition().getPoint());
        CompositeGraphicsElement result = new CompositeGraphicsElement();
        SpriteElement imageElement;
        // Counts as selected if any one of its radios is in the selected group.
        if (isRadioSelected(accessPoint)) {
            if (isWeak(accessPoint.getPosition()))
                imageElement = spriteElement(point, AccessPointVendorImages.scaledSelectedImageForVendor(accessPoint.getVendor()));
            else
                imageElement = spriteElement(point, AccessPointVendorImages.selectedImageForVendor(accessPoint.getVendor()));
        }
        else {
            if (isWeak(accessPoint.getPosition()))
                imageElement = spriteElement(point, AccessPointVendorImages.scaledImageForVendor(accessPoint.getVendor()));
            else
                imageElement = spriteElement(point, AccessPointVendorImages.imageForVendor(accessPoint.getVendor()));
        }
        result.add(imageElement);
        if (FactoryDefaultSettings.containsFactoryDefaultSettings(accessPoint)) {
            // The warning sprite sits 10 units from the icon's anchor point on both axes.
            result.add(new SpriteElement(point.offset(10.0, 10.0), FactoryDefaultSettings.getWarningImage(), 1));
        }

        // The icon's size drives the placement of the label, the SSIDs and the lock. The examples
        // below assume an icon anchored at (100,200) with bounds of 32 by 32.
        Rectangle2D imageBounds = imageElement.getBounds();
        // Only the first radio is labelled. Example: x = 100 - 16 - 5 = 79 and y = 200 + 16 - 15 =
        // 201.
        result.add(createBandChannelLabel(accessPoint.getAccessPoints().get(0),
                point.getX().floatValue() - ((float)imageBounds.getWidth() / 2) - 5,
                point.getY().floatValue() + ((float)imageBounds.getHeight() / 2) - 15));
        // Anchored at the icon's top-left offset: (84,184) for the example icon.
        result.add(createNetworksElement(accessPoint,
                (int)(point.getX().doubleValue() - imageBounds.getWidth() / 2),
                (int)(point.getY().doubleValue() - imageBounds.getHeight() / 2)));
        if (AccessPointData.isSecure(accessPoint)) {
            // Example: the lock is placed at (100 + 8, 200 - 6.4) = (108, 193.6).
            result.add(new SpriteElement(point.offset(imageBounds.getWidth() / 4, -imageBounds.getHeight() / 5), lockImage, 1));
        }

        return result;
    }

    /**
     * The icons carry no name element, so this setting has no effect here.
     */
    public void setAccessPointNameVisibility(boolean visible) {
    }


    private GraphicsElement createNetworksElement(CompositeAccessPoint accessPoint, int x, int y) {
        CompositeGraphicsElement result = new CompositeGraphicsElement();
        List<SecurityData> securityDataList = AccessPointData.listSecurityData(accessPoint);
        // Iterates from the end: the last entry is drawn at the anchor, the second-last above it,
        // and earlier entries are not drawn.
        ListIterator<SecurityData> listIterator = securityDataList.listIterator(securityDataList.size());
        if (listIterator.hasPrevious()) {
            // With three or more entries, "..." is appended to the last one. Example: for three
            // SSIDs, the last is shown with "...", the second is shown plainly and the first is
            // omitted.
            result.add(ssid(listIterator.previous(), x, y, securityDataList.size() > 2));
        }
        if (listIterator.hasPrevious()) {
            SecurityData current = listIterator.previous();
            // Shifted up by the first line's height, so the two lines stack upward from the
            // anchor.
            result.add(ssid(current, x, (int)(y - result.getElementAt(0).getBounds().getHeight()), false));
        }
        return result;
    }


    private LabelGraphicsElement createBandChannelLabel(AccessPoint radio, float x, float y)
    {
        // The text comes from the best band channel, while the colours below come from the radio's
        // getBandChannel() band.
        String bandChannelString = radio.getBestBandChannel().getDescription();
        Rectangle2D bounds = FONT.getStringBounds(bandChannelString, FRC);
        // Measured at the origin, then moved to (x,y) with its size kept.
        bounds.setFrame(x, y, bounds.getWidth(), bounds.getHeight());
        Color bgColor = WlanBandColors.backgroundColorFor(radio.getBandChannel().getBand());
        Color fgColor = WlanBandColors.textColorFor(radio.getBandChannel().getBand());
        Color borderColor = Palette.darker(bgColor);

        // getBounds() gives the smallest integer rectangle that encloses the float bounds.
        ColoredLabelPainter coloredLabelPainter = new ColoredLabelPainter(bounds.getBounds(), bgColor, fgColor, bandChannelString, borderColor);
        return new LabelGraphicsElement(coloredLabelPainter);
    }


    private GraphicsElement ssid(SecurityData each, int x, int y, boolean moreFollows) {
        String ssidString = each.getSsidString();
        if (moreFollows) {
            ssidString += "...";
        }
        Color textColor;
        // Known networks are drawn in black and unknown ones in grey.
        if (each.getNetwork().isKnown()) {
            textColor = Color.BLACK;
        } else {
            textColor = Color.GRAY;
        }
        CompositeGraphicsElement result = new CompositeGraphicsElement();
        result.add(new TextGraphicsElement(ssidString, x, y, FONT, textColor));
        return result;
    }


    private SpriteElement spriteElement(Point<Double> point, BufferedImage image) {
        return new SpriteElement(point, image, 1);
    }


    private boolean isWeak(Position position) {
        // Only suggested positions can be weak; any other position always gets the full-size icon.
        if (!(position instanceof SuggestedPosition))
            return false;
        return ((SuggestedPosition) position).isWeak();
    }


    private boolean isRadioSelected(CompositeAccessPoint accessPoint) {
        for (AccessPoint each : accessPoint.getAccessPoints()) {
            if (selectedRadios.contains(each)) {
                return true;
            }
        }
        return false;
    }
}
