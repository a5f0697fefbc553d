/*
 * Holds a power value together with an ordered list of at least two positions, with the start
 * first and the end last. With three or more positions, index 1 serves as the middle. Equality and
 * hashing combine the position list and the power, so two segments are equal only when both agree.
 */
package com.sellenia.sitesurvey.ui.survey;

import com.sellenia.survey.model.map.NullPosition;
import com.sellenia.survey.model.map.Position;
import com.sellenia.survey.physics.Power;

import java.util.ArrayList;
import java.util.List;

public class SignalStrengthSegment {
    /**
     * Index 0 is the start and the last index is the end. The list-taking constructor stores the
     * caller's list as given, so later changes to that list show up here.
     */
    private final List<Position> positions;
    private final Power signalPower;

    public SignalStrengthSegment(Position start, Position end, Power power) {
        this.positions = new ArrayList<>();
        this.positions.add(start);
        this.positions.add(end);
        this.signalPower = power;
    }

    /**
     * Lists shorter than two are rejected, so getStart and getEnd always read distinct indices.
     */
    public SignalStrengthSegment(List<Position> positions, Power power) {
        if (positions.size() < 2) {
            throw new IllegalArgumentException("Need atleast two positions");
        }
        this.positions = positions;
        this.signalPower = power;
    }

    public Position getStart() {
        return positions.get(0);
    }

    public Position getEnd() {
        return positions.get(positions.size() - 1);
    }

    public Power getSignalPower() {
        return signalPower;
    }

    /**
     * A two-point segment has no middle and returns NullPosition.INSTANCE. With more points only
     * index 1 is returned, so for [a, b, c, d] the result is b.
     */
    public Position getMiddle() {
        if (positions.size() == 2) {
            return NullPosition.INSTANCE;
        }
        return positions.get(1);
    }

    @Override
    public int hashCode() {
        return positions.hashCode() ^ signalPower.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }

        if (obj.getClass() != getClass()) {
            return false;
        }

        SignalStrengthSegment that = (SignalStrengthSegment) obj;
        return that.positions.equals(this.positions) && that.signalPower.equals(this.signalPower);
    }

    @Override
    public String toString() {
        return String.format("Segment<positions<%s>, signalPower: %s>", positions, signalPower.toDbmString());
    }

}
