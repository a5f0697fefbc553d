/*
 * Holds one positioning error that runs from one map position to another, together with its pass
 * result, quality value and whether the zone matched. It also offers tests of the error against a
 * given map. Its length is computed lazily and cached for the map scale in force at that time.
 */
package com.sellenia.sitesurvey.ui.errorvector;

import com.sellenia.commons.geometry.Point;
import com.sellenia.sitesurvey.model.requirements.QualityValue;
import com.sellenia.survey.model.map.Map;
import com.sellenia.survey.model.map.Position;
import com.sellenia.survey.model.map.scale.Scale;
import com.sellenia.survey.physics.Length;

public class ErrorVector {

    private final Position from;
    private final Position to;
    private final boolean passed;
    private final QualityValue qualityValue;
    private final boolean correctArea;

    private Length cachedLength;
    private Scale scaleOfCachedLength;

    public ErrorVector(Position from, Position to, boolean passed, double quality, boolean correctArea) {
        // A raw quality number is converted to a QualityValue before it is stored.
        this(from, to, passed, QualityValue.fromDouble(quality), correctArea);
    }

    public ErrorVector(Position from, Position to, boolean passed, QualityValue quality, boolean correctArea) {
        this.from = from;
        this.to = to;
        this.passed = passed;
        this.qualityValue = quality;
        this.correctArea = correctArea;
    }

    public Position getFrom() {
        return from;
    }

    public Position getTo() {
        return to;
    }

    public boolean hasCorrectArea() {
        return correctArea;
    }

    public Length getLength() {
        final Scale currentScale = from.getMap().getScale();
        // The cached length is reused until the from position's map returns a different Scale
        // object; the check is by identity, so an equal but new Scale still forces a recompute.
        if (cachedLength == null || hasScaleChanged(currentScale)) {
            cachedLength = from.distanceTo(to);
            scaleOfCachedLength = currentScale;
        }
        return cachedLength;
    }

    private boolean hasScaleChanged(final Scale currentScale) {
        return scaleOfCachedLength != currentScale;
    }

    public Point<Double> getFromPoint() {
        return from.getPoint();
    }

    public Point<Double> getToPoint() {
        return to.getPoint();
    }

    public boolean isPassed() {
        return passed;
    }

    public QualityValue getQualityValue() {
        return qualityValue;
    }

    /**
     * Completely on the map requires both ends inside it; visible requires only one.
     */
    public boolean isCompletelyOnMap(Map map) {
        return map.includes(from) && map.includes(to);
    }

    public boolean isVisible(Map map) {
        return map.includes(from) || map.includes(to);
    }

    public boolean hasMapError() {
        // A map error means the two ends lie on different maps.
        return !from.hasSameMap(to);
    }

    public boolean hasZoneError() {
        return !hasCorrectArea();
    }

}
