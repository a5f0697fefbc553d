/*
 * Coverage visualization that, for each slot of a map, picks the access point with the highest
 * association count there. It stores that access point's number from the MacNumberGenerator as the
 * slot value, or NaN when no access point qualifies. applyModules must run before calculateAreas,
 * because it supplies both the range resolver and the generator. Without the generator,
 * calculateAreas returns right after starting its progress task. A change to the selected access
 * points notifies the listener and invalidates the results.
 */
package com.sellenia.coverage;

import com.sellenia.positioning.model.topology.discrete.Slot;
import com.sellenia.visualization.GeneralRangeListener;
import com.sellenia.visualization.VisualizationContentChangedListener;
import com.sellenia.visualization.administration.MacNumberGenerator;
import com.sellenia.wifi.MACAddress;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class AssociatedAccessPointTarget extends RangeVisualization {

    private MacNumberGenerator macNumberGenerator = null;

    public AssociatedAccessPointTarget(SmoothedInterferenceSettings settings) {
        super("AssociatedAccessPointVisualization", settings);
        this.settings = settings;
    }

    @Override
    protected void calculateAreas(long mapIndex, CoverageValues values) {
        progressTracker.taskStarted(progressLock,
                "Calculating assocation counts",
                100);
        // The map id is resolved before the generator check, so a missing generator still costs
        // this lookup.
        short mapID = mapSlotResolver.routeByKey(mapIndex).getIndex();
        int slotCount = topology.getMapSlotCount(mapID);

        if (macNumberGenerator == null)
            return;

        for (int i = 0; i < slotCount; ++i) {

            Slot slot = topology.getNthMapSlot(mapID, i);

            MACAddress apID = null;
            if (slot != null) {

                // A null MAC set skips the slot without writing a value, and the continue also
                // skips the progress report for that slot.
                Set bssids = pingManager.getMacs(slot.getID());

                if (bssids == null)
                    continue;

                // Starting from 0 means only a count strictly above zero can win, and ties keep
                // the candidate seen first. Example: counts 3, 5, 5 select the second candidate.
                double associationFrequency = 0;

                // Pick the access point with the most associations
                MACAddress operatingAPID = null;
                for (Iterator iter = bssids.iterator(); iter.hasNext();) {
                    MACAddress candidate = (MACAddress) iter.next();
                    double count = pingManager.getCount(slot.getID(),
                            candidate.toLong());
                    // NaN counts never compare greater, but they are skipped explicitly here.
                    if (Double.isNaN(count))
                        continue;
                    else if (count > associationFrequency) {
                        associationFrequency = count;
                        operatingAPID = candidate;
                    }
                }
                if (associationFrequency > 0)
                    apID = operatingAPID;

                if (apID == null) {
                    values.setValue(slot.getID(), Double.NaN);
                } else {
                    int macNumber = macNumberGenerator.getMacNumber(apID);
                    // A negative number from the generator is treated as no known access point and
                    // stored as NaN.
                    if (macNumber < 0) {
                        values.setValue(slot.getID(), Double.NaN);
                    } else {
                        values.setValue(slot.getID(), macNumber);
                    }
                }
            }

            // Reports use index i, so the last report is slotCount - 1 of slotCount.
            progressListener.reportProgress(slotCount, i);
        }
    }

    @Override
    public void switchValueUpdated(String name,
            VisualizationContentChangedListener listener) {
        super.switchValueUpdated(name, listener);
        // Only this switch name triggers notification and invalidation here; all other names are
        // handled by the superclass call alone.
        if (name.equals("selectedAccessPoints")) {
            if (listener != null)
                listener.visualizationContentChanged(this);
            invalidate();
        }

    }

    @Override
    public void applyModules(Map modules) {
        super.applyModules(modules);
        // This replaces the inherited resolver with the module under bssidRangeResolver; an absent
        // key leaves it null, and a module of another type throws ClassCastException.
        rangeResolver = (RangeLocator) modules
                .get("bssidRangeResolver");

        // This is null when the modules lack the key, which turns calculateAreas into a
        // no-op.
        macNumberGenerator = (MacNumberGenerator) modules
                .get("macNumberGenerator");
    }

    @Override
    public void applyPositioningSystemIndependentModules(Map modules) {
        super.applyPositioningSystemIndependentModules(modules);
    }

    @Override
    protected CalculationSettings createParameters() {
        CalculationSettings parameters = super.createParameters();
        // Adds the data rate settings to the parameters the superclass builds.
        parameters.setDataRateSettings(dataRateSettings);
        return parameters;
    }

    @Override
    public GeneralRangeListener getRangeListener() {
        // Builds a new listener on every call instead of caching one, so callers comparing
        // listeners by identity never see the same instance twice.
        return new AssociatedAccessPointRangeListener(this);
    }

}
