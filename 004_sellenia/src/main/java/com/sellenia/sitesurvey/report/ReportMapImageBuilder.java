/*
 * Paints a report image for one map onto an offscreen image the size of that map. paintMapImage
 * draws the map's own image. The other paint methods can then layer heatmap areas, access point
 * symbols with row-number labels, and survey routes onto it. Each call draws over what is already
 * there, so the call order sets the stacking. Every paint method opens its own Graphics2D on the
 * shared image and disposes it afterwards.
 */
package com.sellenia.sitesurvey.report;

import com.sellenia.commons.geometry.transform.IdentityTransform;
import com.sellenia.sitesurvey.graphics.route.DefaultRecordingRouteGraphicsElementFactory2;
import com.sellenia.sitesurvey.graphics.route.RecordingRouteGraphicsMapper;
import com.sellenia.sitesurvey.heatmap.area.HeatmapAreaRenderer;
import com.sellenia.sitesurvey.heatmap.type.Heatmap;
import com.sellenia.sitesurvey.model.AccessPointsGroup;
import com.sellenia.sitesurvey.model.accesspoint.CompositeAccessPoint;
import com.sellenia.sitesurvey.model.map.selection.ActiveMapSelection;
import com.sellenia.sitesurvey.model.survey.Survey;
import com.sellenia.sitesurvey.ui.accesspoint.DefaultAccessPointGraphicsFactory;
import com.sellenia.sitesurvey.ui.accesspoint.LabelElement;
import com.sellenia.sitesurvey.ui.map.presentationmodel.MapPresentationModel;
import com.sellenia.survey.image.ImageResource;
import com.sellenia.survey.image.StreamImageResource;
import com.sellenia.survey.model.map.Map;
import com.sellenia.ui.graphics.CompositeGraphicsElement;
import com.sellenia.ui.graphics.GraphicsElement;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.RenderingHints;
import java.awt.geom.Area;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import javax.imageio.ImageIO;

public class ReportMapImageBuilder {

    private final Map map;
    private final RenderingHints renderingHints;
    private final BufferedImage bufferedImage;

    public ReportMapImageBuilder(Map map) {
        this.map = map;
        this.renderingHints = createRenderingHints();
        // The image has no alpha channel and starts black; its pixel size is the map's width and
        // height.
        bufferedImage = new BufferedImage(map.getWidth(), map.getHeight(), BufferedImage.TYPE_3BYTE_BGR);
    }

    public BufferedImage getBufferedImage() {
        return bufferedImage;
    }

    public void paintMapImage() {
        appendImage(readImage());
    }

    private void appendImage(BufferedImage image) {
        Graphics2D g2 = bufferedImage.createGraphics();
        try {
            g2.setRenderingHints(renderingHints);
            // Drawn at the origin without scaling, so a larger source image is cut off at the
            // edges and a smaller one leaves black margins.
            g2.drawImage(image, null, 0, 0);
        } finally {
            g2.dispose();
        }
    }

    private BufferedImage readImage() {
        ImageResource imageResource = map.getImageResource();
        // Only stream-backed resources can be read; any other type, including null, ends in the
        // IllegalStateException below.
        if (imageResource instanceof StreamImageResource) {
            StreamImageResource streamImageResource = (StreamImageResource) imageResource;
            try {
                InputStream in = streamImageResource.openInputStream();
                try {
                    // ImageIO.read returns null when no installed reader can decode the stream.
                    return ImageIO.read(in);
                } finally {
                    in.close();
                }
            } catch (IOException ex) {
                // IOExceptions from opening, reading or closing are rethrown unchecked, so callers
                // need no throws clause.
                throw new RuntimeException(ex);
            }
        }
        throw new IllegalStateException("Unknown type of image resource: " + imageResource);
    }

    public void paintHeatmap(Heatmap heatmap) {
        Graphics2D g2 = bufferedImage.createGraphics();
        try {
            heatmap.render(new HeatmapAreaRenderer() {
                public void render(Area area, Paint paint) {
                    // Each area is filled with its own paint and then outlined in black, so
                    // neighbouring areas stay visibly separated; the paint is reset for every area
                    // on this shared graphics.
                    g2.setPaint(paint);
                    g2.fill(area);

                    g2.setPaint(Color.BLACK);
                    // The stroke width is 0.5, and no transform is set on this graphics.
                    g2.setStroke(new BasicStroke(0.5f));
                    g2.draw(area);
                }
            });
        } finally {
            g2.dispose();
        }
    }

    public void paintAccessPoints(java.util.Map<CompositeAccessPoint, Integer> accessPointsWithRowNumbers, AccessPointsGroup myAccessPointGroup, double scale) {
        Graphics2D g2 = bufferedImage.createGraphics();
        try {
            // Channel labels are turned off here; the row-number label is drawn separately below.
            DefaultAccessPointGraphicsFactory factory = new DefaultAccessPointGraphicsFactory(IdentityTransform.INSTANCE, new EmptyRadioGroup(), myAccessPointGroup);
            factory.setScale(scale);
            factory.setChannelLabelEnabled(false);
            // Only keys of the map parameter are drawn. Points whose position lies outside this
            // map are skipped, and a point whose row number is null gets a symbol but no label.
            for (CompositeAccessPoint each : accessPointsWithRowNumbers.keySet()) {
                if (map.includes(each.getPosition())) {
                    GraphicsElement element = factory.createAccessPointGraphics(each);
                    element.paint(g2);

                    Rectangle2D apBounds = element.getBounds();
                    // The label anchor is 2 pixels right of and below the symbol's bottom-right
                    // corner, truncated to int; for example, bounds at x=10, y=20 with width 8 and
                    // height 6 give (20, 28).
                    int labelx = (int) (apBounds.getX() + apBounds.getWidth()) + 2;
                    int labely = (int) (apBounds.getY() + apBounds.getHeight()) + 2;
                    Integer label = accessPointsWithRowNumbers.get(each);
                    if (label != null) {
                        // A row number of 3 is shown as #3.
                        LabelElement labelElement = new LabelElement(labelx, labely, String.format("#%s", label));
                        labelElement.setScale(scale);
                        labelElement.paint(g2);
                    }
                }
            }
        } finally {
            g2.dispose();
        }
    }

    /**
     * Quality rendering, antialiasing and fractional font metrics; these hints are applied only
     * when the map's own image is drawn.
     */
    private static RenderingHints createRenderingHints() {
        RenderingHints renderingHints = new RenderingHints(RenderingHints.KEY_RENDERING,
                RenderingHints.VALUE_RENDER_QUALITY);
        renderingHints.put(RenderingHints.KEY_ANTIALIASING,
                RenderingHints.VALUE_ANTIALIAS_ON);
        renderingHints.put(RenderingHints.KEY_FRACTIONALMETRICS,
                RenderingHints.VALUE_FRACTIONALMETRICS_ON);
        return renderingHints;
    }

    public void paintSurveys(List<Survey> surveys, double scale) {
        // One presentation model over this map with an identity transform, shared by the graphics
        // factory and every survey's mapper.
        MapPresentationModel mapPresentationModel = new MapPresentationModel(new ActiveMapSelection(map), new IdentityTransform());
        DefaultRecordingRouteGraphicsElementFactory2 graphicsFactory = new DefaultRecordingRouteGraphicsElementFactory2(mapPresentationModel);
        graphicsFactory.setScale(scale);
        Graphics2D g2 = bufferedImage.createGraphics();
        try {
            for (Survey survey : surveys) {
                // Each survey gets its own composite root, mapped and painted in list order, so
                // later surveys are drawn over earlier ones.
                CompositeGraphicsElement root = new CompositeGraphicsElement();
                RecordingRouteGraphicsMapper mapper = new RecordingRouteGraphicsMapper(root, mapPresentationModel, graphicsFactory);
                mapper.mapRecording(survey.getRecording(), survey.isTrainingData(), survey.isTestingData());
                root.paint(g2);
            }
        } finally {
            g2.dispose();
        }
    }

}
