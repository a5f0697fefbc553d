/*
 * Checked exception carrying the width and height of the original image as expected and of the
 * rejected new image as actual, so a caller can report both sizes.
 */
package com.sellenia.sitesurvey.service.map;

import com.sellenia.commons.geometry.Dimension;
import com.sellenia.survey.image.ImageResource;

public class MismatchedImageSizesException extends Exception {
    private final Dimension<Integer> expected;
    private final Dimension<Integer> actual;


    public MismatchedImageSizesException(ImageResource originalImageResource,
            ImageResource newImageResource) {
        // Both dimensions are built as width first, then height.
        expected = new Dimension<Integer>(originalImageResource.getWidth(),
                originalImageResource.getHeight());
        actual = new Dimension<Integer>(newImageResource.getWidth(), newImageResource.getHeight());
    }


    public Dimension<Integer> getExpected() {
        return expected;
    }


    public Dimension<Integer> getActual() {
        return actual;
    }
}
