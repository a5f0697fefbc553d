/*
 * Paints one list row for an AccessPointData and reports the size that row needs. The component
 * holds one current item, set through setAccessPointData. paintComponent draws a striped
 * background, the BSSID text, a signal bar, the vendor icon with warning and lock overlays, the
 * band, channel and maximum data rate lines, and the networks, and it greys the row when the
 * measurement is stale. getPreferredSize repeats the same layout arithmetic to get the row height;
 * with no item set, nothing is painted and the size is zero.
 */
package com.sellenia.stimpy.app.list;

import com.domainlanguage.time.Duration;
import com.domainlanguage.time.TimePoint;
import com.domainlanguage.time.TimeSource;
import com.sellenia.sitesurvey.heatmap.type.HeatmapType;
import com.sellenia.sitesurvey.model.accesspoint.AccessPoint;
import com.sellenia.sitesurvey.model.accesspoint.AccessPointMeasurement;
import com.sellenia.sitesurvey.model.accesspoint.CompositeAccessPoint;
import com.sellenia.sitesurvey.service.accesspoint.AccessPointService;
import com.sellenia.stimpy.app.AccessPointVendorImages;
import com.sellenia.stimpy.app.FactoryDefaultSettings;
import com.sellenia.stimpy.app.Resource;
import com.sellenia.stimpy.app.list.sorting.SortedListModel;
import com.sellenia.wifi.DataRate;
import com.sellenia.wifi.UnknownDataRate;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsEnvironment;
import java.awt.RenderingHints;
import java.awt.Transparency;
import java.awt.font.FontRenderContext;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.AffineTransformOp;
import java.awt.image.BufferedImage;
import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;

public class AccessPointDataCellComponent extends JComponent {
    /**
     * Measurements older than this, counted back from clock.now(), get the row greyed out.
     */
    private static final Duration FRESH_DURATION = Duration.seconds(30);
    private static final int MARGIN = 3;
    private static final Font FONT = new Font(Font.SANS_SERIF, Font.PLAIN, 10);
    /**
     * A fixed render context with an identity transform, so text metrics need no Graphics and
     * getPreferredSize can measure text outside painting.
     */
    private static final FontRenderContext FRC = new FontRenderContext(new AffineTransform(), true, true);
    /**
     * Formats megabits per second as a whole number followed by " Mbps", so 54.0 becomes "54
     * Mbps".
     */
    private static final DecimalFormat DATA_RATE_FORMAT = new DecimalFormat("0 Mbps");
    private final AccessPointService accessPointService;
    private final AccessPointDataList apDataList;
    private final SortedListModel<AccessPointData> sortedListModel;
    private final HeatmapType heatmapType;
    private final SignalBarPainter signalBarPainter;
    private final TimeSource clock;
    private final BufferedImage lockImage;
    private AccessPointData apData;
    private final BufferedImage scaledWarningIcon;

    public AccessPointDataCellComponent(AccessPointService accessPointService,
                                        final AccessPointDataList apDataList,
                                        final HeatmapType selectedHeatmapType,
                                        final SortedListModel<AccessPointData> sortedListModel,
                                        final TimeSource clock) {
        this.accessPointService = accessPointService;
        this.apDataList = apDataList;
        this.heatmapType = selectedHeatmapType;
        this.sortedListModel = sortedListModel;
        this.clock = clock;
        // The signal bar thresholds come from the heatmap type given at construction.
        this.signalBarPainter = new SignalBarPainter(heatmapType.getLevels());
        // The overlay images are scaled once here rather than on every paint.
        lockImage = scaledImage(0.6, Resource.getBufferedImage("lock.png"));
        scaledWarningIcon = scaledImage(0.8, FactoryDefaultSettings.getWarningImage());
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        if (apData == null) {
            return;
        }
        // A copy of the Graphics is used so the font and hints set here do not reach the caller;
        // the copy is disposed at the end.
        Graphics2D g2 = initializeGraphicsContext(g);

        paintBackground(g2);
        final String bssid = apData.getBssidString();
        // height acts as a vertical cursor. Text is drawn with its baseline at the running height,
        // so the BSSID line sits within its own line height.
        float height = heightFor(bssid);
        g2.drawString(bssid, 0, height);
        height += MARGIN;
        // The signal bar is 70 pixels wide and starts just below the BSSID; the 10 pixels added
        // next leave room for it.
        signalBarPainter.paint(g2, apData.getStationMeasurement().getSignalStrength(), 0, (int) height, 70);

        height += 10;
        final BufferedImage icon;
        // Selected rows use the vendor's selected icon variant.
        if (isSelected(apData.getAp())) {
            icon = getSelectedIcon();
        } else {
            icon = getIcon();
        }
        g2.drawImage(icon, MARGIN, (int) height, null);
        if (FactoryDefaultSettings.containsFactoryDefaultSettings(apData.getAp())) {
            // The warning icon starts at the icon's centre, so it covers the lower-right quarter.
            g2.drawImage(scaledWarningIcon, null, MARGIN + icon.getWidth()/2, (int) height + icon.getHeight()/2);
        }
        if(AccessPointData.isSecure(apData.getAp())) {
            g2.drawImage(lockImage, null, MARGIN + icon.getWidth()/2 + 1 + 3, (int) height + 3);
        }

        // The band, channel and rate lines stack to the right of the icon. Each draw method adds
        // its string's line height to the y passed in, so lines of equal height h get baselines at
        // height + h, + 2h and + 3h.
        final float rightEdge = drawBand(g2, MARGIN + icon.getWidth() + 3, height);
        drawChannel(g2, MARGIN + icon.getWidth() + 3, height + heightFor(getChannelString()));
        drawMaxDataRate(g2, MARGIN + icon.getWidth() + 3, height + heightFor(getBandString()) + heightFor(getChannelString()));
        // The networks start right of the band text plus a margin, but never left of x = 120.
        new NetworkPainter(FONT, FRC, apData).paintNetworks(g2, Math.max(rightEdge + MARGIN, 120), 0);

        // Staleness is judged against the injected clock, so the grey overlay changes only when
        // the row is repainted.
        final TimePoint limit = clock.now().minus(FRESH_DURATION);
        if (apData.getStationMeasurement().getTimestamp().isBefore(limit)) {
            greyOut(g2);
        }
        g2.dispose();
    }

    private void drawChannel(Graphics2D g2, float x, float y) {
        Font oldFont = g2.getFont();
        g2.setFont(FONT);
        final String channelString = getChannelString();
        g2.drawString(channelString, x, y + heightFor(channelString));
        g2.setFont(oldFont);
    }

    /**
     * Uses the best band channel of the first member access point, or N/A when the composite has
     * no members.
     */
    private String getChannelString() {
        final List<AccessPoint> radios = apData.getAp().getAccessPoints();
        final String ch;
        if (radios.isEmpty()) {
            ch = "N/A";
        } else {
            ch = radios.get(0).getBestBandChannel().getChannelDescription();
        }
        return MessageFormat.format("channel: {0}", ch);
    }

    private void drawMaxDataRate(Graphics2D g2, int x, float y) {
        Font oldFont = g2.getFont();
        g2.setFont(FONT);
        final String rateString = getMaxDataRateString();
        g2.drawString(rateString, x, y + heightFor(rateString));
        g2.setFont(oldFont);
    }

    /**
     * Keeps the largest max data rate across all measurements, starting from the unknown rate; if
     * no rate is known the text is "max N/A".
     */
    private String getMaxDataRateString() {
        DataRate maxDataRate = UnknownDataRate.INSTANCE;
        for (AccessPointMeasurement each : apData.getAp().listAccessPointMeasurements()) {
            if (each.getMaxDataRate().greaterThan(maxDataRate)) {
                maxDataRate = each.getMaxDataRate();
            }
        }
        if (maxDataRate.isKnown()) {
            return "max " + DATA_RATE_FORMAT.format(maxDataRate.toMegabitsPerSecond());
        } else {
            return "max N/A";
        }
    }

    /**
     * Half-transparent light grey (alpha 128 of 255) is drawn over the whole preferred area, so
     * the row stays readable underneath.
     */
    private void greyOut(Graphics2D g2) {
        final Color oldColor = g2.getColor();
        final Color baseColor = Color.LIGHT_GRAY;
        Color grayed = new Color(baseColor.getRed(), baseColor.getGreen(), baseColor.getBlue(), 128);
        g2.setColor(grayed);
        Dimension size = getPreferredSize();
        g2.fillRect(0, 0, (int) size.getWidth(), (int) size.getHeight());
        g2.setColor(oldColor);
    }

    private float drawBand(Graphics2D g2, float x, float y) {
        Font oldFont = g2.getFont();
        g2.setFont(FONT);
        final String bandString = getBandString();
        g2.drawString(bandString, x, y + heightFor(bandString));
        g2.setFont(oldFont);
        // Returns the x where the band text ends, which places the networks.
        return x + widthFor(bandString);
    }

    /**
     * Returns an empty string when the composite has no member access points.
     */
    private String getBandString() {
        final List<AccessPoint> radios = apData.getAp().getAccessPoints();
        if (radios.isEmpty()) {
            return "";
        }
        return radios.get(0).getBestBandChannel().getBand().getBandName();
    }

    private BufferedImage getSelectedIcon() {
        return AccessPointVendorImages.scaledSelectedImageForVendor(apData.getAp().getVendor());
    }

    private BufferedImage getIcon() {
        return AccessPointVendorImages.scaledImageForVendor(apData.getAp().getVendor());
    }

    /**
     * Builds a translucent image compatible with the default screen and draws the source into it
     * through a bicubic scale transform. Sizes are truncated, so 0.6 on a 20 x 20 image gives 12 x
     * 12.
     */
    private BufferedImage scaledImage(double scale, BufferedImage image) {
        int scaledWidth = (int) (image.getWidth() * scale);
        int scaledHeight = (int) (image.getHeight() * scale);
        GraphicsConfiguration cfg = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getDefaultConfiguration();
        final BufferedImage scaled = cfg.createCompatibleImage(scaledWidth, scaledHeight, Transparency.TRANSLUCENT);
        Graphics2D scaledGraphics = scaled.createGraphics();

        try {
            Map<RenderingHints.Key, Object> hints = new HashMap<RenderingHints.Key, Object>();
            hints.put(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
            hints.put(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            scaledGraphics.drawImage(image, new AffineTransformOp(AffineTransform.getScaleInstance(scale, scale), new RenderingHints(hints)), 0, 0);
        } finally {
            scaledGraphics.dispose();
        }
        return scaled;
    }

    private void paintBackground(Graphics2D g2) {
        Color oldColor = g2.getColor();
        Dimension size = getPreferredSize();

        // Stripes by position in the sorted view: the composite's index in apDataList is mapped
        // through the sorted model, and even rows get the lighter grey.
        if (sortedListModel.toSortedModelIndex(apDataList.indexOf(apData.getAp())) % 2 == 0) {
            g2.setColor(new Color(230, 230, 230));
        } else {
            g2.setColor(new Color(220, 220, 220));
        }
        g2.fillRect(0, 0, size.width, size.height);
        g2.setColor(oldColor);
    }

    private Graphics2D initializeGraphicsContext(Graphics g) {
        Graphics2D g2 = (Graphics2D) g.create();
        g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g2.setFont(FONT);
        return g2;
    }

    /**
     * True if any member of the selected access point group belongs to this composite.
     */
    private boolean isSelected(CompositeAccessPoint ap) {
        for (AccessPoint each : accessPointService.getSelectedAccessPointsGroup().listMembers()) {
            if (ap.getAccessPoints().contains(each)) {
                return true;
            }
        }
        return false;
    }

    private float heightFor(final String string) {
        return FONT.getLineMetrics(string, FRC).getHeight();
    }

    private float widthFor(final String bssid) {
        return (float) stringBounds(bssid).getWidth();
    }

    private Rectangle2D stringBounds(final String bssid) {
        return FONT.getStringBounds(bssid, FRC);
    }

    /**
     * The width is fixed at 275. The height is the BSSID line, the margin, 10 for the signal bar
     * and 3 more, plus the taller of the unselected icon and the three text lines beside it,
     * raised if the networks need more.
     */
    @Override
    public Dimension getPreferredSize() {
        if (apData == null) {
            return new Dimension(0, 0);
        }
        float height = heightFor(apData.getBssidString());
        height += MARGIN;
        height += 10; // signal bar.
        height += 3; // margin
        height = Math.max(height + getIcon().getHeight(), height + heightOfStuffRightSideOfIcon());
        height = (float) Math.max(height, new NetworkPainter(FONT, FRC, apData).getSize().getHeight());
        return new Dimension(275, (int) height);
    }

    private float heightOfStuffRightSideOfIcon() {
        return heightFor(getBandString()) + heightFor(getChannelString()) + heightFor(getMaxDataRateString());
    }

    /**
     * Must be called before painting or sizing. The renderer calls it for each cell, so the
     * component shows whichever item was set last.
     */
    public void setAccessPointData(final AccessPointData apData) {
        this.apData = apData;
    }
}
