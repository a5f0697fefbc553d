/*
 * Keeps the markers of a levels editor, the marker being dragged, and a cached Limits built from
 * the markers, and notifies update listeners after each marker change. initMarkersFromLevels turns
 * given limits into fractional markers and records the first and last values as min and max.
 * getLevels turns the markers back into values in that range. Each mutating method clears the
 * cache before notifying, so the next getLevels call rebuilds it from the current positions.
 */
package com.sellenia.sitesurvey.ui.levels;

import com.sellenia.commons.event.UpdateListener;
import com.sellenia.commons.event.UpdateSupport;
import com.sellenia.sitesurvey.heatmap.limits.FreeLimits;
import com.sellenia.sitesurvey.heatmap.limits.Limits;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MarkerModel {
    private List<Marker> markers = new ArrayList<Marker>();
    private Marker selectedMarker;
    private Limits levels;
    private UpdateSupport updateSupport = new UpdateSupport();
    /**
     * min and max are set by initMarkersFromLevels and stay 0 until it is called.
     */
    private double min;
    private double max;

    public List<Marker> getMarkers() {
        return markers;
    }

    public void setMarkers(List<Marker> markers) {
        this.markers = markers;
    }

    public Marker getSelectedMarker() {
        return selectedMarker;
    }

    public void setSelectedMarker(Marker selectedMarker) {
        this.selectedMarker = selectedMarker;
    }

    public UpdateSupport getUpdateSupport() {
        return updateSupport;
    }

    void addUpdateListener(UpdateListener updateListener) {
        getUpdateSupport().addUpdateListener(updateListener);
    }

    public Limits getLevels() {
        // The limits are built lazily; null means the markers changed since the last build.
        if (levels == null) {
            levels = createLevels();
        }
        return levels;
    }

    public void setLevelList(Limits levelList) {
        this.levels = levelList;
    }

    public void initMarkersFromLevels(Limits levelList) {
        List<Double> values = levelList.listLimits();
        // Marker fractions run from the first listed value to the last: with -80, -65 and -20, the
        // markers sit at 0, 0.25 and 1.
        min = values.get(0);
        max = values.get(values.size() - 1);
        double length = max - min;
        for (double value : values) {
            // The new markers are appended to the existing list.
            getMarkers().add(new Marker((value - min) / length));
        }
    }

    private Limits createLevels() {
        List<Double> levels = new ArrayList<Double>();
        // The two range ends are added as limits, in addition to the value of every marker.
        levels.add(Double.valueOf(min));
        levels.add(Double.valueOf(max));
        for (Marker marker : getMarkers()) {
            levels.add(marker.toValue(min, max));
        }
        return new FreeLimits(levels);
    }

    public void newMarker(double value) {
        Marker newMarker = new Marker(value);
        getMarkers().add(newMarker);
        setSelectedMarker(newMarker);
        // Clearing the cache makes getLevels rebuild from the current marker positions.
        setLevelList(null);
        getUpdateSupport().stateUpdated();
    }

    public void updateSelectedMarker(double value) {
        if (!hasSelectedMarker())
            return;

        getSelectedMarker().setValue(value);
        setLevelList(null);
        getUpdateSupport().stateUpdated();
    }

    public void addSelectedMarker() {
        if (!hasSelectedMarker())
            return;
        // Re-adds the marker hidden by removeSelectedMarker() and clears the cached levels.
        getMarkers().add(getSelectedMarker());
        setLevelList(null);
        getUpdateSupport().stateUpdated();
    }

    public void removeSelectedMarker() {
        if (!hasSelectedMarker())
            return;

        // The marker stays selected after removal, which lets addSelectedMarker put it back.
        getMarkers().remove(getSelectedMarker());
        setLevelList(null);
        getUpdateSupport().stateUpdated();
    }

    public Marker nearestMarker(final int x, final int width) {
        if (getMarkers().isEmpty()) {
            return null;
        }

        // Picks the marker whose drawn line is closest in pixels to x.
        Marker min = Collections.min(getMarkers(), new Comparator<Marker>() {

            public int compare(Marker o1, Marker o2) {
                return Double.compare(o1.distanceTo(x, width), o2.distanceTo(x, width));
            }
        });
        return min;
    }

    public boolean hasSelectedMarker() {
        return getSelectedMarker() != null;
    }

    void clearSelection() {
        // Drops only the selection; the marker stays in the list.
        setSelectedMarker(null);
    }
}
