/*
 * Downscales an encoded image into a target BufferedImage one source tile at a time, so each step
 * decodes only a width-by-height region of the source. The constructor opens a reader on the
 * source bytes and derives scale factors from the target and source sizes. scale(x, y) is then
 * called for each tile, and dispose releases the stream, reader and graphics afterwards.
 */
package com.sellenia.image;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.image.AffineTransformOp;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Iterator;

import javax.imageio.ImageIO;
import javax.imageio.ImageReadParam;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

public class ImageScalingWindow {
    /**
     * Tile size in source pixels; tile (x, y) starts at source column x*width and row y*height.
     */
    private final int width;
    private final int height;
    private Graphics2D targetGraphics;
    private ImageReader sourceImageReader;
    private ImageInputStream sourceImageInputStream;
    private double xScale;
    private double yScale;
    private double targetTileWidth;
    private double targetTileHeight;

    public ImageScalingWindow(int width, int height, ByteArrayInputStream source, BufferedImage target) throws IOException {
        this.width = width;
        this.height = height;

        sourceImageInputStream = ImageIO.createImageInputStream(source);
        try {
            Iterator<ImageReader> imageReaders = ImageIO.getImageReaders(sourceImageInputStream);
            if (imageReaders.hasNext()) {
                sourceImageReader = imageReaders.next();
                sourceImageReader.setInput(sourceImageInputStream);
            } else {
                throw new IOException("No image reader found for source image format");
            }

            // Ratios of target to source size, taken from the first image; a 4000-pixel-wide
            // source drawn into a 1000-pixel target gives xScale 0.25, so a 500-pixel tile becomes
            // 125 target pixels wide.
            xScale = ((double)target.getWidth()) / ((double)sourceImageReader.getWidth(0));
            yScale = ((double)target.getHeight()) / ((double)sourceImageReader.getHeight(0));

            targetTileWidth = width * xScale;
            targetTileHeight = height * yScale;

            targetGraphics = target.createGraphics();
        } catch (IOException | RuntimeException e) {
            if (sourceImageReader != null) {
                sourceImageReader.dispose();
            }
            try {
                sourceImageInputStream.close();
            } catch (IOException closeException) {
                e.addSuppressed(closeException);
            }
            throw e;
        }
    }

    public void scale(int x, int y) throws IOException {
        ImageReadParam readParam = sourceImageReader.getDefaultReadParam();
        readParam.setSourceRegion(new Rectangle(x * width, y * height, width, height));
        BufferedImage sourceTile = sourceImageReader.read(0, readParam);
        targetGraphics.drawImage(sourceTile, createTransformOpForTile(x, y), 0, 0);
    }

    private AffineTransformOp createTransformOpForTile(int x, int y) {
        // Scaling is applied to the tile first and the translation second, so with the numbers
        // above tile x = 2 lands at target x 250.
        AffineTransform transform = AffineTransform.getTranslateInstance(x * targetTileWidth, y * targetTileHeight);
        transform.concatenate(AffineTransform.getScaleInstance(xScale, yScale));
        return new AffineTransformOp(transform, AffineTransformOp.TYPE_BICUBIC);
    }

    public void dispose() {
        try {
            sourceImageInputStream.close();
        } catch (IOException e) {
        }
        sourceImageReader.dispose();
        targetGraphics.dispose();

    }
}
