/*
 * Adapts the smooth visualization mode's edge size, which is stored in metres, to whole numbers in
 * the user's selected length unit. Reads convert from metres and round; writes convert back and
 * clamp between min and totalMax before storing the result in the mode. Two UpdateSupports keep
 * value changes, fired after setValue, apart from unit changes forwarded from lengthUnitSelection,
 * so a view can rebuild its range and labels when the unit switches. Every conversion asks
 * lengthUnitSelection for the unit at call time.
 */
package com.sellenia.sitesurvey.ui.heatmap;

import com.sellenia.commons.event.UpdateListener;
import com.sellenia.commons.event.UpdateSupport;
import com.sellenia.sitesurvey.heatmap.mode.SmoothVisualizationMode;
import com.sellenia.sitesurvey.units.LengthUnitSelection;
import com.sellenia.survey.physics.Length;
import com.sellenia.survey.physics.LengthUnit;

import java.util.HashMap;
import java.util.Map;

public class EdgeSizeModel {

    private final SmoothVisualizationMode smoothVisualizationMode;
    private final LengthUnitSelection lengthUnitSelection;
    private final Length min;
    private final Length max;
    private final Length totalMax;
    private UpdateSupport edgeSizeUpdateSupport = new UpdateSupport();
    private UpdateSupport lengthUnitUpdateSupport = new UpdateSupport();

    // Values are clamped to totalMax, while labels only go up to max
    public EdgeSizeModel(SmoothVisualizationMode smoothVisualizationMode,
                         LengthUnitSelection lengthUnitSelection,
                         Length min,
                         Length max,
                         Length totalMax) {
        this.smoothVisualizationMode = smoothVisualizationMode;
        this.lengthUnitSelection = lengthUnitSelection;
        this.min = min;
        this.max = max;
        this.totalMax = totalMax;
        this.lengthUnitSelection.addUpdateListener(createLengthUnitSelectionListener());
    }

    public EdgeSizeModel(SmoothVisualizationMode smoothVisualizationMode,
                         LengthUnitSelection lengthUnitSelection,
                         Length min,
                         Length max) {
        this(smoothVisualizationMode, lengthUnitSelection, min, max, max);
    }

    private UpdateListener createLengthUnitSelectionListener() {
        return new UpdateListener() {
            @Override
            public void stateUpdated() {
                // Only forwards the event; the stored edge in metres is untouched, and only the
                // integer view of it changes.
                lengthUnitUpdateSupport.stateUpdated();
            }
        };
    }

    public Length getValue() {
        return Length.metres(smoothVisualizationMode.getEdge());
    }

    public void setValue(Length length) {
        // Listeners are notified even when clamping leaves the stored edge unchanged.
        smoothVisualizationMode.setEdge(length.clampBetween(min, totalMax).getValue());
        edgeSizeUpdateSupport.stateUpdated();
    }

    public void addValueUpdateListener(UpdateListener listener) {
        edgeSizeUpdateSupport.addUpdateListener(listener);
    }

    public void addLengthUnitUpdateListener(UpdateListener listener) {
        lengthUnitUpdateSupport.addUpdateListener(listener);
    }

    public int getValueAsInt() {
        // Rounds to the nearest whole unit, so 2.6 units reads as 3 and 2.4 as 2.
        return (int) Math.round(fromMeters(getValue()));
    }

    public void setValueFromInt(int value) {
        // Round trip: the whole number is converted back to metres and then clamped like any other
        // value.
        setValue(toMeters(value));
    }

    /**
     * Tick labels step by 5 in feet, by 2 in metres and by 1 in any other unit. For example, with
     * min converting to 1 and max to 10 in metres, start moves 1 up to the next multiple of 2,
     * giving 2, and end is 10, so the labels are 2, 4, 6, 8 and 10.
     */
    public Map<Integer, String> createLabelMap() {
        Map<Integer, String> map = new HashMap<>();
        int divisor = 1;
        if (activeLengthUnit().equals(LengthUnit.FEET)) {
            divisor = 5;
        } else if (activeLengthUnit().equals(LengthUnit.METERS)) {
            divisor = 2;
        }

        int start = firstEqualOrHigherNumberDivisibileBy(fromMeters(min), divisor);
        int end = firstLowerOrEqualNumber(fromMeters(max));
        for (int i = start; i <= end; i += divisor) {
            map.put(i, Integer.toString(i));
        }
        return map;
    }

    private int firstEqualOrHigherNumberDivisibileBy(double value, int divisor) {
        // Rounds up, then moves to the next multiple: 7 with divisor 5 leaves remainder 2, so 7 +
        // 3 = 10 is returned.
        int n = (int) Math.ceil(value);
        int remainder = n % divisor;
        return remainder == 0 ? n : n + (divisor - remainder);
    }

    private int firstLowerOrEqualNumber(double high) {
        return (int) Math.floor(high);
    }

    public int minAsInt() {
        // ceil here and floor in maxAsInt keep the integer range inside min and max, so 1.3 to 9.8
        // becomes 2 to 9.
        return (int) Math.ceil(fromMeters(min));
    }

    public int maxAsInt() {
        return (int) Math.floor(fromMeters(max));
    }

    public long totalMaxAsInt() {
        return (int) Math.floor(fromMeters(totalMax));
    }

    private double fromMeters(Length value) {
        return activeLengthUnit().convertFromMeters(value);
    }

    private Length toMeters(int i) {
        return activeLengthUnit().convertToMeters(i);
    }

    private LengthUnit activeLengthUnit() {
        return lengthUnitSelection.getLengthUnit();
    }

    public String getLenthUnitAbbrev() {
        return activeLengthUnit().getAbbrev();
    }

}
