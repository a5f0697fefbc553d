package com.sellenia.commons.image;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsEnvironment;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;
import javax.swing.filechooser.FileFilter;

import com.sellenia.commons.io.DefaultFileFilter;

/**
 * Helpers for images: screen-compatible images, scaling, format detection and chooser filters.
 */
public final class ImageUtil {

  private ImageUtil() {
  }

  /**
   * The graphics configuration of the default screen, or null when there is no display (headless).
   */
  public static GraphicsConfiguration getDefaultConfiguration() {
    if (GraphicsEnvironment.isHeadless()) {
      return null;
    }
    return GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getDefaultConfiguration();
  }

  /**
   * Whether the image already has the configuration's native color model. Without a configuration
   * (headless) every image counts as compatible.
   */
  public static boolean isCompatible(BufferedImage image, GraphicsConfiguration configuration) {
    if (configuration == null) {
      return true;
    }
    return image.getColorModel().equals(configuration.getColorModel(image.getTransparency()));
  }

  /**
   * A new ARGB image, or a screen-compatible translucent one when there is a display.
   */
  public static BufferedImage createBufferedImage(int width, int height) {
    GraphicsConfiguration configuration = getDefaultConfiguration();
    if (configuration == null) {
      return new BufferedImage(Math.max(1, width), Math.max(1, height), BufferedImage.TYPE_INT_ARGB);
    }
    return configuration.createCompatibleImage(Math.max(1, width), Math.max(1, height), java.awt.Transparency.TRANSLUCENT);
  }

  /**
   * The image scaled, keeping its aspect ratio, to the largest size that fits in the given size.
   */
  public static BufferedImage scaleToFit(BufferedImage image, Dimension size) {
    double scale = Math.min(size.getWidth() / image.getWidth(), size.getHeight() / image.getHeight());
    int width = Math.max(1, (int) Math.round(image.getWidth() * scale));
    int height = Math.max(1, (int) Math.round(image.getHeight() * scale));
    BufferedImage result = createBufferedImage(width, height);
    Graphics2D g = result.createGraphics();
    try {
      g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
      g.drawImage(image, 0, 0, width, height, null);
    } finally {
      g.dispose();
    }
    return result;
  }

  /**
   * The format name (e.g. "png", "JPEG") of the image in the stream, or null when no reader knows
   * it.
   */
  public static String readImageFormatName(InputStream in) throws IOException {
    ImageInputStream imageIn = ImageIO.createImageInputStream(in);
    if (imageIn == null) {
      return null;
    }
    try {
      Iterator<ImageReader> readers = ImageIO.getImageReaders(imageIn);
      if (!readers.hasNext()) {
        return null;
      }
      return readers.next().getFormatName();
    } finally {
      imageIn.close();
    }
  }

  /**
   * The format name of the image in the file, or null when no reader knows it.
   */
  public static String readImageFormatName(File file) throws IOException {
    java.io.InputStream in = new java.io.FileInputStream(file);
    try {
      return readImageFormatName(in);
    } finally {
      in.close();
    }
  }

  /**
   * One file chooser filter per image type the program opens (PNG, JPEG, GIF, BMP) plus one for all
   * of them, first.
   */
  public static List<FileFilter> createFileFilters() {
    List<FileFilter> filters = new ArrayList<FileFilter>();
    filters.add(new DefaultFileFilter(Arrays.asList("png", "jpg", "jpeg", "gif", "bmp"), "Images"));
    filters.add(new DefaultFileFilter(Arrays.asList("png"), "PNG"));
    filters.add(new DefaultFileFilter(Arrays.asList("jpg", "jpeg"), "JPEG"));
    filters.add(new DefaultFileFilter(Arrays.asList("gif"), "GIF"));
    filters.add(new DefaultFileFilter(Arrays.asList("bmp"), "BMP"));
    return filters;
  }

  public static FileFilter createAllFilesFileFilter() {
    return new FileFilter() {
      @Override
      public boolean accept(File f) {
        return true;
      }

      @Override
      public String getDescription() {
        return "All files (*.*)";
      }
    };
  }
}
