/*
 * Loads classpath resources, always by absolute path: a "/" is put in front of each name. Image
 * loading falls back to one shared 10 by 10 transparent image when a resource is missing or cannot
 * be read. getCompatibleBufferedImage goes through getBufferedImage and then redraws the result in
 * the default screen format. getAsString reads a resource as text.
 */
package com.sellenia.stimpy.app;

import com.sellenia.commons.image.ImageUtil;
import com.sellenia.commons.io.IOUtils;

import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.Transparency;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;

public class Resource {
    /**
     * The same instance is returned for every failed load, so drawing on it would affect every
     * caller that receives it.
     */
    private static final BufferedImage EMPTY_IMAGE = new BufferedImage(10, 10,
            BufferedImage.TYPE_4BYTE_ABGR);

    public static ImageIcon getImageIcon(String fileName) {
        return new ImageIcon(Resource.class.getResource("/" + fileName));
    }

    public static BufferedImage getApImage(String fileName) {
        // Access point images sit under the "ap/" folder.
        return getBufferedImage("ap/" + fileName);
    }

    public static BufferedImage getBufferedImage(String resourceName) {
        InputStream ins =
                Resource.class.getResourceAsStream("/" + resourceName);
        if (ins == null)
            return EMPTY_IMAGE;
        try {
            return ImageIO.read(ins);
        } catch (IOException e) {
            return EMPTY_IMAGE;
        } finally {
            try {
                // The stream is closed on every path once it was opened, whether or not reading
                // succeeded.
                ins.close();
            } catch (IOException e) {
                // nothing to do
            }
        }
    }

    /**
     * The copy keeps the source width and height, uses translucent transparency and comes from the
     * default graphics configuration.
     */
    public static BufferedImage getCompatibleBufferedImage(String resourceName) {
        BufferedImage image = getBufferedImage(resourceName);
        GraphicsConfiguration cfg = ImageUtil.getDefaultConfiguration();
        // copy into an image in the screen's native format
        BufferedImage bi =
                cfg.createCompatibleImage(image.getWidth(), image.getHeight(),
                        Transparency.TRANSLUCENT);
        Graphics2D g2d = bi.createGraphics();
        try {
            g2d.drawImage(image, null, 0, 0);
        } finally {
            g2d.dispose();
        }
        return bi;
    }

    public static String getAsString(String fileName) {
        try {
            return IOUtils.readString(Resource.class
                    .getResourceAsStream("/" + fileName));
        } catch (IOException e) {
            // A read failure gives an empty string instead of an exception.
            return "";
        }
    }

}
