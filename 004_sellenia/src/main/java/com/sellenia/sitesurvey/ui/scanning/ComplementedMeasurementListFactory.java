/*
 * Builds the display list for a scanning. It adds placeholder measurements with unknown power for
 * access points that were seen before but are missing from this scanning, so they stay listed. The
 * known set is seeded from the constructor, grows from each scanning while memorizing is switched
 * on, and is emptied or replaced by clear and reset. The combined list then passes through the
 * parent's per-access-point selection and MAC ordering.
 */
package com.sellenia.sitesurvey.ui.scanning;

import com.domainlanguage.time.TimePoint;
import com.sellenia.commons.collections.CollectionUtils;
import com.sellenia.commons.iterator.EmptyIterator;
import com.sellenia.sitesurvey.model.accesspoint.AccessPointMeasurement;
import com.sellenia.sitesurvey.model.survey.scanning.DefaultMeasurement;
import com.sellenia.sitesurvey.model.survey.scanning.Measurement;
import com.sellenia.sitesurvey.model.survey.scanning.Scanning;
import com.sellenia.sitesurvey.model.survey.scanning.StationMeasurement;
import com.sellenia.survey.physics.UnknownPower;
import com.sellenia.wifi.Channel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class ComplementedMeasurementListFactory extends DefaultMeasurementListFactory {

    private static List<AccessPointMeasurement> emptyAccessPointMeasurementList() {
        return Collections.emptyList();
    }

    /**
     * A HashSet, so equal AccessPointMeasurement values are kept once and lookups use their
     * equality.
     */
    private Set<AccessPointMeasurement> knownAccessPointMeasurements;
    /**
     * False by default, so the known set grows from scannings only after
     * setMemorizeNewAccessPointMeasurements(true).
     */
    private boolean memorizeNewAccessPointMeasurements;

    public ComplementedMeasurementListFactory() {
        this(emptyAccessPointMeasurementList());
    }

    public ComplementedMeasurementListFactory(Collection<AccessPointMeasurement> accessPointMeasurements) {
        this.knownAccessPointMeasurements = new HashSet<AccessPointMeasurement>(accessPointMeasurements);
    }

    @Override
    public List<Measurement> create(Scanning scanning) {
        return super.create(createComplementedMeasurementList(scanning).iterator());
    }

    private List<Measurement> createComplementedMeasurementList(Scanning scanning) {
        // The missing set is the known set minus every access point in this scanning. For example,
        // with A, B and C known and only A scanned, it holds B and C.
        Set<AccessPointMeasurement> accessPointsNotInScanning = knownAccessPointsNotInScanning(scanning);
        if (memorizeNewAccessPointMeasurements)
            memorizeAccessPointMeasurements(scanning);

        // The size is only a capacity hint, and the list grows past it as needed.
        List<Measurement> allMeasurements = new ArrayList<Measurement>(knownAccessPointMeasurements.size());
        CollectionUtils.addAll(allMeasurements, scanning.measurements());
        // Each placeholder is stamped with the scanning's start time. In the example above, the
        // list gets A's real measurements plus placeholders for B and C.
        allMeasurements.addAll(createEmptyMeasurements(scanning.getTimeIterval().start(), accessPointsNotInScanning.iterator()));
        return allMeasurements;
    }

    private void memorizeAccessPointMeasurements(Scanning scanning) {
        Iterator<AccessPointMeasurement> iter = scanning.accessPointMeasurements();
        while (iter.hasNext())
            this.knownAccessPointMeasurements.add(iter.next());
    }

    private List<Measurement> createEmptyMeasurements(TimePoint timePoint, Iterator<AccessPointMeasurement> iter) {
        List<Measurement> emptyMeasurements = new LinkedList<Measurement>();
        while (iter.hasNext())
            emptyMeasurements.add(createEmptyMeasurement(timePoint, iter.next()));
        return emptyMeasurements;
    }

    private Measurement createEmptyMeasurement(TimePoint timePoint, AccessPointMeasurement accessPointMeasurement) {
        // The placeholder keeps the access point's own channel, so it sorts and displays like a
        // real entry.
        return new DefaultMeasurement(accessPointMeasurement, createEmptyStationMeasurement(timePoint, accessPointMeasurement.getChannel()));
    }

    private StationMeasurement createEmptyStationMeasurement(TimePoint timePoint, Channel channel) {
        // Both power values are UnknownPower, which marks the access point as not heard in this
        // scanning.
        return new StationMeasurement(timePoint, UnknownPower.INSTANCE, UnknownPower.INSTANCE, channel);
    }

    private Set<AccessPointMeasurement> knownAccessPointsNotInScanning(Scanning scanning) {
        Set<AccessPointMeasurement> set = new HashSet<AccessPointMeasurement>(knownAccessPointMeasurements);
        Iterator<AccessPointMeasurement> iter = scanning.accessPointMeasurements();
        while (iter.hasNext())
            set.remove(iter.next());
        return set;
    }

    public void clear() {
        knownAccessPointMeasurements.clear();
    }

    /**
     * Resetting with an empty iterator has the same effect as clear.
     */
    public void reset() {
        Iterator<AccessPointMeasurement> iter = EmptyIterator.getInstance();
        reset(iter);
    }

    /**
     * Replaces the known set rather than merging into it, because clear runs first.
     */
    public void reset(Iterator<AccessPointMeasurement> iter) {
        clear();
        CollectionUtils.addAll(knownAccessPointMeasurements, iter);
    }

    public void setMemorizeNewAccessPointMeasurements(boolean memorizeNewAccessPointMeasurements) {
        this.memorizeNewAccessPointMeasurements = memorizeNewAccessPointMeasurements;
    }
}
