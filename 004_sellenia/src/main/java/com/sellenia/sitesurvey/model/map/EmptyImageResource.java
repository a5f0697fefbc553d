package com.sellenia.sitesurvey.model.map;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;

import com.sellenia.survey.image.ImageResource;

/**
 * A blank (white) PNG image of the given size, for maps whose image is not loaded.
 */
public class EmptyImageResource implements ImageResource {

    private final int width;
    private final int height;
    private byte[] encoded;

    public EmptyImageResource(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    public String getImageFormatSuffix() {
        return "png";
    }

    @Override
    public synchronized InputStream openInputStream() throws IOException {
        if (encoded == null) {
            BufferedImage image = new BufferedImage(Math.max(1, width), Math.max(1, height), BufferedImage.TYPE_INT_RGB);
            java.awt.Graphics2D g = image.createGraphics();
            try {
                g.setColor(java.awt.Color.WHITE);
                g.fillRect(0, 0, image.getWidth(), image.getHeight());
            } finally {
                g.dispose();
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            encoded = out.toByteArray();
        }
        return new ByteArrayInputStream(encoded);
    }
}
