package com.sellenia.routing;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sellenia.math.util.Marker;

import org.junit.jupiter.api.Test;

/**
 * The signal vector the vectorizer hands to matching: its stored values (the lookup's keys) and
 * its marks (the quantities fresh in the latest scan) are kept apart.
 */
class QuantityVectorTest {

    @Test
    void storedValuesAndFreshMarksAreSeparate() {
        QuantityVector vector = new QuantityVector(1000L, 4);
        Marker fresh = new Marker(4);
        fresh.setMark(2);
        vector.setMarks(fresh);
        vector.storeValue(0, -58.0, 1.0);
        vector.storeValue(2, -64.0, 0.5);

        // two values stored, whatever the marks
        assertEquals(2, vector.getMarkedCount());
        assertEquals(-58.0, vector.getValue(0), 0.0);
        assertEquals(-64.0, vector.getValue(2), 0.0);
        assertEquals(0.5, vector.getBelief(2), 0.0);
        assertTrue(Double.isNaN(vector.getValue(1)));
        // one quantity fresh
        assertTrue(vector.hasMark(2));
        assertFalse(vector.hasMark(0));

        QuantityVector copy = new QuantityVector(0L, 4);
        copy.copyFrom(vector);
        assertEquals(2, copy.getMarkedCount());
        assertEquals(-58.0, copy.getValue(0), 0.0);
        assertTrue(copy.hasMark(2) && !copy.hasMark(0));
    }
}
