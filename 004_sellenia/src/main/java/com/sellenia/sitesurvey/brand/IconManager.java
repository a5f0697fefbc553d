/*
 * Loads icons and images from the classpath, looking first under the current brand's resource
 * folder and then at the classpath root. Missing resources become a small red placeholder, except
 * in getIconAsImage, which returns null. Further helpers convert icons into AWT images and build a
 * brightened copy of an icon.
 */
package com.sellenia.sitesurvey.brand;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.awt.image.RescaleOp;
import java.net.URL;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class IconManager {
    /**
     * Shared 8x8 placeholder returned by the icon getters whenever a resource cannot be found.
     */
    public static final Icon MISSING_ICON = createMissingIcon();

    public static Icon getIcon(String name) {
        URL resource = getIconURL(name);
        if (resource == null) {
            return MISSING_ICON;
        }
        return new ImageIcon(resource);
    }

    public static URL getIconURL(String name) {
        return getResource("icons", name);
    }

    /**
     * For brand "ess", path "icons" and name "a.png", this tries "/brands/ess/icons/a.png" and
     * then "/icons/a.png", returning null only when both are absent. The first call creates the
     * Brand instance.
     */
    private static URL getResource(String path, String name) {
        URL resource;
        String n = brandResourceRoot() + "/" + path + "/" + name;
        resource = IconManager.class.getResource(n);
        if (resource == null) {
            resource = IconManager.class.getResource("/" + path + "/" + name);
        }
        return resource;
    }

    private static String brandResourceRoot() {
        return "/brands/" + Brand.getDefaultBrand().getName();
    }

    public static final Icon getImageIcon(String name) {
        URL resource = getResource("images", name);
        if (resource == null) {
            return MISSING_ICON;
        }
        return new ImageIcon(resource);
    }

    private static Icon createMissingIcon() {
        return new Icon() {
            public int getIconHeight() {
                return 8;
            }

            public int getIconWidth() {
                return 8;
            }

            // Restores the caller's colour after filling, so later painting on the same Graphics
            // is unaffected.
            public void paintIcon(Component c, Graphics g, int x, int y) {
                Color color = g.getColor();
                g.setColor(Color.RED);
                g.fillRect(x, y, getIconWidth(), getIconHeight());
                g.setColor(color);
            }
        };
    }

    /**
     * Returns null rather than a placeholder when the icon is absent; getIconAsBufferedImage
     * relies on this to substitute its own placeholder.
     */
    public static Image getIconAsImage(String name) {
        URL resource = getIconURL(name);
        if (resource == null) {
            return null;
        }
        return new ImageIcon(resource).getImage();
    }

    public static BufferedImage getIconAsBufferedImage(String icon) {
        Image iconAsImage = getIconAsImage(icon);
        if (iconAsImage == null) {
            return createMissingImage();
        }
        
        // ImageIcon waits for its image to finish loading, so width and height are known here
        // without an observer. The ABGR type keeps the icon's transparency.
        BufferedImage bufferedImage = new BufferedImage(
                iconAsImage.getWidth(null), iconAsImage.getHeight(null), BufferedImage.TYPE_4BYTE_ABGR);
        Graphics graphics = bufferedImage.getGraphics();
        try {
            graphics.drawImage(iconAsImage, 0, 0, null);
        } finally {
            graphics.dispose();
        }
        return bufferedImage;
    }

    /**
     * A 10x10 red image, distinct from the 8x8 MISSING_ICON, used by callers that need a
     * BufferedImage.
     */
    private static BufferedImage createMissingImage() {
        BufferedImage missing = new BufferedImage(10, 10, BufferedImage.TYPE_4BYTE_ABGR);
        Graphics graphics = missing.getGraphics();
        graphics.setColor(Color.RED);
        graphics.fillRect(0, 0, 10, 10);
        graphics.dispose();
        return missing;
    }
    
    
    // scales all color and alpha components of the painted icon by 1.4
    public static Icon brighter(Icon icon) {
        BufferedImage bImage = new BufferedImage(icon.getIconWidth(), icon.getIconHeight(),
                BufferedImage.TYPE_INT_ARGB);
        Graphics2D g2 = bImage.createGraphics();
        try {
            // Clearing to fully transparent black leaves alpha 0 on every pixel the icon does not
            // paint, and scaling 0 keeps those pixels transparent.
            g2.setBackground(new Color(0, 0, 0, 0));
            g2.clearRect(0, 0, bImage.getWidth(), bImage.getHeight());
            icon.paintIcon(null, g2, 0, 0);
        } finally {
            g2.dispose();
        }
       
        // Each channel is multiplied with no offset and clamped to 255, so 100 becomes 140, and
        // 200 would become 280 and clips to 255.
        float[] factors = { 1.4f, 1.4f, 1.4f, 1.4f };
        float[] offsets = { 0.0f, 0.0f, 0.0f, 0.0f };
        RescaleOp op = new RescaleOp(factors, offsets, null);
        BufferedImage brighter = op.filter(bImage, null);
        return new ImageIcon(brighter);
    }
}
