/*
 * Renders the registered viewport's visible area into a BufferedImage, with a heatmap legend
 * framed in the lower-right corner. The image is either written to a file through ImageIO or
 * printed, scaled to fit one page. registerViewport must be called once before export or
 * printImage. The legend shows HeatmapPublisher's current heatmap, and bin descriptions are
 * requested only for the network-issues heatmap type.
 */
package com.sellenia.sitesurvey.ui;

import com.sellenia.sitesurvey.heatmap.HeatmapPublisher;
import com.sellenia.sitesurvey.heatmap.type.Heatmap;
import com.sellenia.sitesurvey.heatmap.type.NetworkIssuesHeatmapType;
import com.sellenia.sitesurvey.ui.heatmap.LegendPainter;
import com.sellenia.ui.util.ErrorUtils;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.standard.OrientationRequested;
import javax.swing.JViewport;

import org.apache.log4j.Logger;

public class ImageExportService {
    private static final Logger LOGGER = Logger.getLogger(ImageExportService.class);

    /**
     * The legend is a LEGEND_WIDTH by LEGEND_HEIGHT box placed LEGEND_OFFSET pixels in from the
     * image's right and bottom edges.
     */
    private static final int LEGEND_OFFSET = 10;

    private static final int LEGEND_WIDTH = 200;

    private static final int LEGEND_HEIGHT = 20;
    
    private JViewport viewport;
    
    private final HeatmapPublisher heatmapPublisher;

    public ImageExportService(HeatmapPublisher heatmapPublisher) {
        this.heatmapPublisher = heatmapPublisher;
    }
    
    public void export(File file, String imageType) throws IOException {
        // ImageIO.write returns false when no writer exists for imageType. That case is only
        // logged, not thrown, so the caller is not told.
        if (!ImageIO.write(createImage(), imageType, file)) {
            LOGGER.warn(String.format("exporting image of type %s failed: no writer found", imageType));
        }
    }
    
    public void printImage() {
        final PrinterJob job = PrinterJob.getPrinterJob();

        // Orientation follows the on-screen extent. This reads the viewport field directly rather
        // than through getViewport, so registration must already have happened.
        final int sourceWidth = viewport.getExtentSize().width;
        final int sourceHeight = viewport.getExtentSize().height;
        
        final HashPrintRequestAttributeSet printRequestAttributeSet = new HashPrintRequestAttributeSet();

        if (sourceWidth > sourceHeight) {
            printRequestAttributeSet.add(OrientationRequested.LANDSCAPE);
        } else {
            printRequestAttributeSet.add(OrientationRequested.PORTRAIT);
        }
        
        // printDialog returns false when the user cancels. Otherwise the attribute set reflects
        // the user's choices and is passed on to print.
        boolean shouldPrint = job.printDialog(printRequestAttributeSet);

        if (shouldPrint) {
            job.setPrintable(new Printable() {
                @Override
                public int print(final Graphics graphics, final PageFormat pageFormat, final int pageIndex) throws PrinterException {
                    
                    // Only one page exists. The printing system keeps calling with higher indices
                    // until it receives NO_SUCH_PAGE.
                    if (pageIndex != 0) {
                        return Printable.NO_SUCH_PAGE;
                    }
                    
                    // the four necessary measures
                    final double imageableX = pageFormat.getImageableX();
                    final double imageableY = pageFormat.getImageableY();
                    final double imageableWidth = pageFormat.getImageableWidth();
                    final double imageableHeight = pageFormat.getImageableHeight();
                    
                    // scale down the printable area
                    final double factor = 2;
                    // Shrinks the imageable area by 2 units in each dimension, 1 per side. A
                    // 468x648 area at (72,72) becomes 466x646 at (73,73).
                    final double printableX = imageableX + factor / 2d;
                    final double printableY = imageableY + factor / 2d;
                    final double printableWidth = imageableWidth - factor;
                    final double printableHeight = imageableHeight - factor;
                    
                    // compute scale factors
                    final double factorX = printableWidth / sourceWidth;
                    // With a 1000x500 viewport on that 466x646 area, factorX is 0.466 and factorY
                    // is 1.292. The smaller value is used so the whole image fits with its aspect
                    // ratio kept.
                    final double factorY = printableHeight / sourceHeight;
                    
                    // form the graphics
                    final Graphics2D g = (Graphics2D) graphics;
                    
                    // translate half the way
                    g.translate(printableX + printableWidth * 0.5d, printableY + printableHeight * 0.5d);
                    // scale to the smaller factor
                    final double scaleFactor = Math.min(factorX, factorY);
                    // The translate, scale, translate sequence centers the image: the source
                    // midpoint (500,250) lands on the printable area's midpoint.
                    g.scale(scaleFactor, scaleFactor);
                    // translate half the way
                    g.translate(-sourceWidth * 0.5d, -sourceHeight * 0.5d);
                    
                    // The image is rebuilt from the viewport's current state on each print call.
                    final BufferedImage image = createImage();
                    g.drawImage(image, null, 0, 0);
                    return Printable.PAGE_EXISTS;
                }
            });

            try {
                job.print(printRequestAttributeSet);
            } catch (PrinterException e) {
                LOGGER.error("printing image failed", e);
                ErrorUtils.showDialog(e, viewport);
            }
        }
    }

    private BufferedImage createImage() {
        JViewport viewPort = getViewport();
        
        final Dimension extentSize = viewPort.getExtentSize();
        
        // Pixels of this alpha-less type start black, so any area the viewport does not paint
        // stays black.
        final BufferedImage image = new BufferedImage(
                extentSize.width, extentSize.height, BufferedImage.TYPE_3BYTE_BGR);

        final Graphics2D g = image.createGraphics();
        try {
            paintGraphics(g, viewPort, extentSize);
        } finally {
            // Released in finally so the graphics context is freed even if painting throws.
            g.dispose();
        }
        
        return image;
    }

    private void paintGraphics(Graphics2D g, JViewport viewPort, final Dimension extentSize) {
        // Clips to the extent so painting stays within the image's visible area.
        g.setClip(0, 0, extentSize.width, extentSize.height);
        viewPort.paint(g);

        // Moves the origin to the legend's top-left corner, so the legend and its frame draw at
        // (0,0). For an 800x600 extent this is (590,570).
        g.translate(
                extentSize.width - LEGEND_WIDTH - LEGEND_OFFSET, 
                extentSize.height - LEGEND_HEIGHT - LEGEND_OFFSET);
        
        LegendPainter.INSTANCE.paint(g, heatmapPublisher.getHeatmap(), LEGEND_WIDTH, LEGEND_HEIGHT, shouldDescribeBins(heatmapPublisher.getHeatmap()));

        // The frame is drawn after the legend so it sits on top. drawRect covers width+1 by
        // height+1 pixels.
        g.setColor(Color.BLACK);
        g.drawRect(0, 0, LEGEND_WIDTH, LEGEND_HEIGHT);
    }
    
    private boolean shouldDescribeBins(Heatmap heatmap) {
        return NetworkIssuesHeatmapType.NAME.equals(heatmap.getTypeName());
    }
    
    /**
     * Used by createImage. It throws IllegalStateException when called before registerViewport.
     */
    private JViewport getViewport() {
        if (viewport == null) {
            throw new IllegalStateException("no viewport registered");
        }
        
        return viewport;
    }

    /**
     * Registration is one-shot: a second call throws, even with the same viewport. Passing null
     * leaves the service unregistered.
     */
    public void registerViewport(JViewport viewport) {
        if (this.viewport != null) {
            throw new IllegalStateException("viewport already registered");
        }
        
        this.viewport = viewport;
    }
}
