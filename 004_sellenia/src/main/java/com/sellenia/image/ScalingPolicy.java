/*
 * Contract for deciding, from pixel dimensions and memory cost per pixel, whether an image must
 * shrink and to what size.
 */
package com.sellenia.image;

import com.sellenia.commons.geometry.Dimension;
import com.sellenia.sitesurvey.util.MemoryAmount;

public interface ScalingPolicy {
    boolean isScalingRequired(Dimension<Integer> size, MemoryAmount memoryPerPixel);
    Dimension<Integer> calculateScaledSize(Dimension<Integer> originalSize, MemoryAmount memoryPerPixel);
}
