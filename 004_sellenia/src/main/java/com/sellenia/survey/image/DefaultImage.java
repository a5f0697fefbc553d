/*
 * Immutable value holding an image's pixel dimensions and its encoded bytes, with pixel count and
 * aspect ratio delegated to the Dimension. Constructors without bytes fall back to ByteData.EMPTY,
 * and all of them end in the constructor that takes a Dimension and bytes.
 */
package com.sellenia.survey.image;

import com.sellenia.commons.data.ByteData;
import com.sellenia.commons.geometry.Dimension;

public class DefaultImage implements Image {
	private final Dimension<Integer> dimension;
	private final ByteData imageBytes;

	public DefaultImage(int width, int height) {
		this(width, height, ByteData.EMPTY);
	}

	public DefaultImage(int width, int height, ByteData imageBytes) {
		this(new Dimension<>(width, height), imageBytes);
	}

	public DefaultImage(Dimension<Integer> dimension, int bytesPerPixel) {
		this(dimension);
	}

	public DefaultImage(Dimension<Integer> dimension) {
		this(dimension, ByteData.EMPTY);
	}

	public DefaultImage(Dimension<Integer> size, ByteData imageBytes) {
		this.dimension = size;
		this.imageBytes = imageBytes;
	}

	@Override
	public int getPixelCount() {
		return this.getDimension().getArea();
	}

	@Override
	public double getAspectRatio() {
		return this.getDimension().getAspectRatio();
	}

	@Override
	public Dimension<Integer> getDimension() {
		return this.dimension;
	}

	@Override
	public ByteData getImageBytes() {
		return this.imageBytes;
	}
}
