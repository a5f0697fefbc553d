/*
 * Gather step that keeps whichever of two positionals lies closer to a fixed reference position,
 * so folding it over many positionals yields the nearest one.
 */
package com.sellenia.sitesurvey.position;

import com.sellenia.commons.functors.GatherOperation;
import com.sellenia.survey.model.map.Position;

public class NearestPositional<T extends Positional> implements GatherOperation<T, T> {

    @Override
    public T perform(T memo, T value) {
        // When this reports false, the newer value replaces the memo.
        if (position.firstCloserThanSecond(memo.getPosition(), value.getPosition())) {
            return memo;
        } else {
            return value;
        }
    }

    public NearestPositional(Position position) {
        this.position = position;
    }

    private final Position position;

}
