package com.sellenia.walldetection;

import com.sellenia.math.DoubleTriplet;

/**
 * The pattern access points are laid out in (for 1, 2 or 3 access points covering each point):
 * the shape of a pattern cell and how coverage distances convert to access point spacing.
 */
public interface ApPatternSpec {

    /**
     * @return the coverage distances multiplied by the inverse spacing
     */
    DoubleTriplet applyInverseSpacing(DoubleTriplet vector);

    /**
     * @return the distances divided by the spacing
     */
    DoubleTriplet undoSpacing(DoubleTriplet vector);

    /**
     * @return the distances multiplied by the spacing
     */
    DoubleTriplet applySpacing(DoubleTriplet vector);

    /**
     * @return the pattern for an access point distance
     */
    PatternScale createPattern(double distance);

    double getWidth();

    double getDepth();

    double getOffset();

    /**
     * @return the rotation of the pattern, in radians
     */
    double getRotation();

    double getScale();

    double getHeight();
}
