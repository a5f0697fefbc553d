package com.sellenia.sitesurvey.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.domainlanguage.time.TimePoint;
import com.sellenia.sitesurvey.SiteSurveyApplication;
import com.sellenia.sitesurvey.scanning.DummyScanningStatus;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Path;

import javax.imageio.ImageIO;
import javax.swing.JPanel;
import javax.swing.JViewport;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The main window: File > Export image writes the visible part of the map view with the
 * heatmap legend, as PNG and as JPG, through the ImageExportService SiteSurveyUI registers the map
 * view's viewport with.
 */
class ImageExportJobTest {

    @TempDir
    Path dir;

    @Test
    void exportsVisibleMapViewWithLegendAsPngAndJpg() throws Exception {
        SiteSurveyApplication app = new SiteSurveyApplication(() -> TimePoint.from(System.currentTimeMillis()),
                new DummyScanningStatus());
        ImageExportService service = new ImageExportService(app.getHeatmapSystem().getHeatmapPublisher());

        // a 1000x800 view, blue left half and yellow right half, seen through a 600x400 viewport
        JPanel view = new JPanel() {
            @Override
            protected void paintComponent(Graphics g) {
                g.setColor(Color.BLUE);
                g.fillRect(0, 0, 500, 800);
                g.setColor(Color.YELLOW);
                g.fillRect(500, 0, 500, 800);
            }
        };
        view.setPreferredSize(new Dimension(1000, 800));
        view.setSize(1000, 800);
        JViewport viewport = new JViewport();
        viewport.setView(view);
        viewport.setSize(600, 400);
        viewport.setViewPosition(new java.awt.Point(200, 0));
        service.registerViewport(viewport);

        File png = dir.resolve("map.png").toFile();
        service.export(png, "png");
        BufferedImage image = ImageIO.read(png);
        assertEquals(600, image.getWidth());
        assertEquals(400, image.getHeight());
        assertEquals(Color.BLUE.getRGB(), image.getRGB(10, 10));
        assertEquals(Color.YELLOW.getRGB(), image.getRGB(590, 10));
        // the legend box: 200x20 framed in black, 10 px in from the bottom-right corner
        assertEquals(Color.BLACK.getRGB(), image.getRGB(600 - 10 - 200, 400 - 10 - 20));
        assertEquals(Color.BLACK.getRGB(), image.getRGB(600 - 10, 400 - 10));

        File jpg = dir.resolve("map.jpg").toFile();
        service.export(jpg, "jpg");
        BufferedImage jpeg = ImageIO.read(jpg);
        assertEquals(600, jpeg.getWidth());
        Color left = new Color(jpeg.getRGB(10, 10));
        assertTrue(left.getBlue() > 200 && left.getRed() < 60, left.toString());
        Color right = new Color(jpeg.getRGB(590, 10));
        assertTrue(right.getRed() > 200 && right.getGreen() > 200 && right.getBlue() < 60, right.toString());
    }
}
