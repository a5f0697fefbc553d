/*
 * Decides whether an image exceeds a fixed memory limit and, when it does, computes a smaller size
 * whose pixel count fits within that limit.
 */
package com.sellenia.image;

import com.sellenia.commons.geometry.Dimension;
import com.sellenia.sitesurvey.util.MemoryAmount;

public class DefaultScalingPolicy implements ScalingPolicy {

    private final MemoryAmount maxImageSize;

    public DefaultScalingPolicy(int megaBytes) {
        this(MemoryAmount.createMegaBytes(megaBytes));
    }

    public DefaultScalingPolicy(MemoryAmount maxImageSize) {
        this.maxImageSize = maxImageSize;
    }

    @Override
    public boolean isScalingRequired(Dimension<Integer> size, MemoryAmount memoryPerPixel) {
        return calculateSizeInBytes(size, memoryPerPixel).greaterThan(maxImageSize);
    }

    private MemoryAmount calculateSizeInBytes(Dimension<Integer> originalSize, MemoryAmount memoryPerPixel) {
        return memoryPerPixel.multiply(originalSize.getArea());
    }

    @Override
    public Dimension<Integer> calculateScaledSize(Dimension<Integer> originalSize, MemoryAmount memoryPerPixel) {
        return originalSize.scaleToArea(calculatePixels(memoryPerPixel));
    }

    /**
     * Truncated quotient of the limit by the per-pixel cost; for example a limit of 40,000,000
     * bytes at 4 bytes per pixel allows 10,000,000 pixels.
     */
    private int calculatePixels(MemoryAmount memoryPerPixels) {
        return (int)maxImageSize.divide(memoryPerPixels);
    }
}
