/*
 * Collects the inputs for wall pixel detection: the image bytes, type and scale taken from a
 * WallImageData, plus a colour mode and metric parameters. Progress and abort handlers are
 * attached afterwards through setters. Only the image bytes and the handlers can change after
 * construction. A static helper writes a WallImageData to an object stream.
 */
package com.sellenia.rssidataalgorithms.wallsegmenation;

import com.sellenia.rssidataalgorithms.wallsegmenation.wallpixeldetection.WallPixelDetectionProgressAbortHandler;
import com.sellenia.rssidataalgorithms.wallsegmenation.wallpixeldetection.WallPixelDetectionProgressHandler;
import com.sellenia.x.ColorMode;
import com.sellenia.x.ImageType;
import com.sellenia.x.MetricParameters;
import com.sellenia.x.WallImageData;

import java.io.ObjectOutputStream;

public class WallDetectionConfiguration {

    private byte[] imageData;
    private final ImageType imageType;
    private final ColorMode colorMode;
    private transient WallPixelDetectionProgressHandler progressHandler;
    private transient WallPixelDetectionProgressAbortHandler abortHandler;
    private final MetricParameters metricParameters;
    private final double scale;

    /**
     * Type and scale are read once here, and the configuration keeps the same byte array reference
     * that getData returned.
     */
    public WallDetectionConfiguration(WallImageData wallImageData, ColorMode colorMode, MetricParameters parameters) {
        this.imageData = wallImageData.getData();
        this.imageType = wallImageData.getType();
        this.scale = wallImageData.getScale();
        this.colorMode = colorMode;
        this.metricParameters = parameters;
    }

    public byte[] getImageData() {
        return imageData;
    }

    public void setImageData(byte[] imageData) {
        this.imageData = imageData;
    }

    public ColorMode getColorMode() {
        return colorMode;
    }

    /**
     * Returns null until setProgressHandler has been called.
     */
    public WallPixelDetectionProgressHandler getProgressHandler() {
        return progressHandler;
    }

    public WallPixelDetectionProgressAbortHandler getAbortHandler() {
        return abortHandler;
    }

    public MetricParameters getMetricParameters() {
        return metricParameters;
    }

    public double getScale() {
        return scale;
    }

    public ImageType getImageType() {
        return imageType;
    }

    public void setProgressHandler(WallPixelDetectionProgressHandler progressHandler) {
        this.progressHandler = progressHandler;
    }

    public void setAbortHandler(WallPixelDetectionProgressAbortHandler abortHandler) {
        this.abortHandler = abortHandler;
    }

    /**
     * Because WallImageData marks its bytes transient, only the type and scale are written. Any
     * exception is printed and not rethrown, so the caller cannot detect a failed write.
     */
    public static void writeUserInput(ObjectOutputStream oos, WallImageData wallImageData) {
        try {
            oos.writeObject(wallImageData);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
