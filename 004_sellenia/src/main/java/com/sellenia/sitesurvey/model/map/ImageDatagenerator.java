/*
 * Renders images in memory with Java2D and encodes them to bytes with ImageIO, wrapped as
 * ByteData. One generator paints a metre grid on a white background. The other paints a
 * red-to-blue gradient with a centred oval. Both hand their image to imageToBytes, which writes
 * the requested format and returns the bytes.
 */
package com.sellenia.sitesurvey.model.map;

import com.sellenia.commons.data.ByteData;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Line2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

public class ImageDatagenerator {
    /**
     * pixelsPerMeter must be positive. It sets the spacing between lines and the number of lines
     * drawn in each direction.
     */
    public static ByteData createImageDataWithGrid(int width, int height, String format, double pixelsPerMeter) {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g2 = image.createGraphics();
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g2.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
        g2.setColor(Color.WHITE);
        g2.fillRect(0, 0, width, height);
        // Lines are drawn 3 pixels wide, with antialiasing, so their edges blend into the white
        // background.
        g2.setStroke(new BasicStroke(3));
        Line2D line = new Line2D.Double();
        try {
            // The bound is fractional. For example, with a width of 250 and 20 pixels per metre,
            // the bound is 12.5, so i runs from 0 to 12 and lines fall at x = 0 to 240.
            for(int i=0; i< width/pixelsPerMeter; i++) {
                g2.setColor(colorForLine(i));
                line.setLine(i*pixelsPerMeter,0, i*pixelsPerMeter, height);
                g2.draw(line);
            }
            for(int i=0; i< height/pixelsPerMeter; i++) {
                g2.setColor(colorForLine(i));
                line.setLine(0,i*pixelsPerMeter, width, i*pixelsPerMeter);
                g2.draw(line);
            }
        } finally {
            g2.dispose();
        }
        return imageToBytes(image, format);
    }



    public static ByteData imageToBytes(BufferedImage image, String formatName) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            // If no writer exists for formatName, ImageIO.write returns false without throwing,
            // and the resulting ByteData is empty.
            ImageIO.write(image, formatName, out);
        } catch (IOException e) {
            // The checked IOException becomes unchecked, so callers do not need to declare it.
            throw new RuntimeException(e);
        }
        return ByteData.create(out.toByteArray());
    }

    public static ByteData createImageData(int width, int height, String format) {
        return imageToBytes(createImage(width, height), format);
    }
    private static Color colorForLine(int metersFromOrigin) {
        Color color;
        // Every tenth line, starting with the line at the origin, is black. All other lines are
        // light gray.
        if(metersFromOrigin % 10 == 0) {
            color = Color.BLACK;
        } else {
            color = Color.LIGHT_GRAY;
        }
        return color;
    }

    private static BufferedImage createImage(int width, int height) {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        Graphics2D graphics = image.createGraphics();
        graphics.setPaint(new GradientPaint(0.0f, 0.0f, Color.RED,
                width, height, Color.BLUE));
        graphics.fillRect(0, 0, width, height);

        // The oval's bounding box spans from one quarter to three quarters of each side, so it is
        // centred and half as wide and high as the image. The casts truncate its pixel bounds.
        float x1 = width * 0.25f;
        float y1 = height * 0.25f;
        float x2 = width * 0.75f;
        float y2 = height * 0.75f;
        graphics.setPaint(new GradientPaint(x1, y1, Color.WHITE,
                x2, y2, Color.BLACK));
        graphics.fillOval((int) x1, (int) y1, (int) (width * 0.5f),
                (int) (height * 0.5f));

        graphics.dispose();

        return image;
    }

}
