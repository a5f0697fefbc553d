/*
 * Records a measuring segment in pixel coordinates, running from startFrom to pullTo, together
 * with the current map scale, and notifies listeners after every change to either. The segment's
 * pixel length, converted with the scale, gives its length in meters. setScaleToCurrentPixelsPer
 * goes the other way and derives a new clamped scale from the pixel length and a real-world
 * length.
 */
package com.sellenia.sitesurvey.ui.map;

import com.sellenia.commons.event.UpdateListener;
import com.sellenia.commons.geometry.LineSegment;
import com.sellenia.commons.geometry.Point;
import com.sellenia.survey.model.map.scale.NullScale;
import com.sellenia.survey.model.map.scale.Scale;
import com.sellenia.survey.physics.Length;

import java.util.ArrayList;
import java.util.List;

public class ScaleMeter {
    private Point<Double> begin;
    private Point<Double> end;
    /**
     * Stays NullScale until a map's scale is set.
     */
    private Scale scale = NullScale.INSTANCE;
    private List<UpdateListener> listenerList = new ArrayList<UpdateListener>();

    public Point<Double> getBegin() {
        return begin;
    }

    public Point<Double> getEnd() {
        return end;
    }

    public PixelLength getLengthInPixels() {
        // With either end unset the length is zero, so a meter that was never started reports 0
        // px.
        if (begin == null || end == null) {
            return new PixelLength(0.0);
        }

        return new PixelLength(new LineSegment(begin, end).length());
    }

    public Length getLengthInMeters() {
        return scale.fromPixelsToMeter(getLengthInPixels().getPixels());
    }

    public void startFrom(Point<Double> begin) {
        this.begin = begin;
        // Both ends start at the same point, so the length is 0 px until pullTo moves the end.
        this.end = begin;
        fireStateUpdated();
    }

    public void pullTo(Point<Double> end) {
        this.end = end;
        fireStateUpdated();
    }

    public Scale getScale() {
        return scale;
    }

    public void setScale(Scale scale) {
        this.scale = scale;
        fireStateUpdated();
    }

    protected void fireStateUpdated() {
        for (UpdateListener listener : listenerList) {
            listener.stateUpdated();
        }
    }

    public void addListener(UpdateListener listener) {
        listenerList.add(listener);
    }

    public boolean hasStartAndEnd() {
        return getBegin() != null && getEnd() != null;
    }

    public void clear() {
        begin = null;
        end = null;
        fireStateUpdated();
    }

    public void setScaleToCurrentPixelsPer(Length meters) {
        // A zero length leaves the scale unchanged but still notifies, so listeners refresh the
        // displayed values.
        if (meters.getValue() == 0.0) {
            fireStateUpdated();
            return;
        }

        // limit() clamps the derived scale; callers compare it with the unclamped getScaleFor
        // result to detect clamping.
        scale = getScaleFor(meters).limit();
        fireStateUpdated();
    }

    public Scale calculatePixelsPerMeter(PixelLength pixelLength, Length meters) {
        return Scale.pixelsPerLength(pixelLength.getPixels(), meters);
    }

    public Scale getScaleFor(Length length) {
        return Scale.pixelsPerLength(getLengthInPixels().getPixels(), length);
    }
}
