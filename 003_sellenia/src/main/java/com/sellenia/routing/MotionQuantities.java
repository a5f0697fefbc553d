/*
 * Declares access to a MotionMeasurementBuilder and four QuantityID values; the public abstract on
 * the last two adds nothing, as interface methods are implicitly so.
 */
package com.sellenia.routing;

import com.sellenia.positioning.quantity.MotionMeasurementBuilder;
import com.sellenia.positioning.quantity.QuantityID;

public interface MotionQuantities {
    MotionMeasurementBuilder getMotionBuilder();
    QuantityID getPrimaryQuantity();
    QuantityID getSecondaryQuantity();

	public abstract QuantityID getTertiaryQuantity();

	public abstract QuantityID getQuaternaryQuantity();
}
