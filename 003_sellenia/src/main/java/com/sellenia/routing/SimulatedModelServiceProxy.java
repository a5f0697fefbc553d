/*
 * Builds extended copies of the model's signal source data once, in its constructor, and serves
 * them through the overridden getters; other queries go to ModelServiceProxy. Physical sources
 * that have a position but no association get a new logical id, an association and a WLAN access
 * point with a unique generated MAC. Training-survey measurements of associated sources without a
 * position become one record per physical source. Records with a strength of at least -60 add a
 * position from the survey route and a radio property. Survey groups are wrapped in
 * SurveyGroupIterator.
 */
package com.sellenia.routing;

import com.sellenia.modelservice.MapPoint;
import com.sellenia.modelservice.ModelService;
import com.sellenia.modelservice.PhysicalSignalSourcePosition;
import com.sellenia.modelservice.RadioProperties;
import com.sellenia.modelservice.SignalSourceAssociation;
import com.sellenia.modelservice.SignalStrengthMeasurement;
import com.sellenia.modelservice.WlanAccessPointProperties;
import com.sellenia.modelservice.imp.ModelServiceProxy;
import com.sellenia.positioning.model.survey.SurveyModel;
import com.sellenia.positioning.model.survey.SurveyModelService;
import com.sellenia.util.collections.ExpandingMap;
import com.sellenia.visualization.WLAN_BAND;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Set;
import java.util.TreeSet;

/**
 * Model service proxy that adds simulated access points for physical signal sources
 * without a logical source, and simulated positions for sources seen strongly in
 * training surveys.
 */
public class SimulatedModelServiceProxy extends ModelServiceProxy {
    /**
     * These collections start as copies of the model's positions, associations, access points and
     * radio properties, then receive the simulated entries. The getters expose them directly.
     */
    LinkedList physicalSourcePositions = new LinkedList();
    TreeSet activeLogicalIds = new TreeSet();
    LinkedList signalSourceAssociations = new LinkedList();
    LinkedList wlanAccessPoints = new LinkedList();
    LinkedList radioProperties = new LinkedList();
    boolean includeAll = true;

    /**
     * Constructs an instance that generates a simulated dataset.
     *
     * @param model      the underlying model service that holds the measurement
     *                   dataset
     * @param includeAll the stored include flag
     */
    public SimulatedModelServiceProxy(ModelService model, boolean includeAll) {
        super(model);
        this.includeAll = includeAll;
        // A separate SurveyModelRegistry over the same model resolves survey ids, so that only
        // training surveys are used.
        SurveyModelService delegate = new SurveyModelRegistry();
        delegate.initialize(model);

        this.activeLogicalIds.addAll(model.getActiveLogicalSignalSourceIdSet());
        HashSet physicalSignalSources = new HashSet();
        Iterator it;
        // The loop body is empty; the update clause adds each radio property.
        for (it = model.allRadioProperties(); it.hasNext(); this.radioProperties.add(it.next()))
            ;
        // physicalSignalSources ends up holding each physical id that has a position.
        for (it = model.allPhysicalSignalSourcePositions(); it.hasNext(); ) {
            PhysicalSignalSourcePosition signalSourcePosition = (PhysicalSignalSourcePosition) it.next();
            this.physicalSourcePositions.add(signalSourcePosition);
            physicalSignalSources.add(signalSourcePosition.getPhysicalSignalSourceId());
        }
        // physicalLogical is keyed by logical id and holds physical ids; logicalPhysical is keyed
        // by physical id and holds logical ids. For a repeated key the last association wins.
        HashMap physicalLogical = new HashMap();
        HashMap logicalPhysical = new HashMap();
        // Starting at -1 makes the first generated logical id 0 when the model has no
        // associations. Otherwise generated ids start one above the largest existing id.
        long maxLogicalId = -1L;
        it = model.allSignalSourceAssociations();
        while (it.hasNext()) {
            SignalSourceAssociation assoc = (SignalSourceAssociation) it.next();
            physicalLogical.put(assoc.getLogicalSignalSourceId(), assoc.getPhysicalSignalSourceId());
            logicalPhysical.put(assoc.getPhysicalSignalSourceId(), assoc.getLogicalSignalSourceId());
            maxLogicalId = Math.max(maxLogicalId, assoc.getLogicalSignalSourceId());
            this.signalSourceAssociations.add(assoc);
        }

        // Collects every existing MAC so that no generated MAC repeats one.
        TreeSet macTaken = new TreeSet();

        for (it = model.allWlanAccessPointProperties(); it.hasNext(); ) {
            WlanAccessPointProperties waps = (WlanAccessPointProperties) it.next();
            macTaken.add(waps.getMacAddress());
            this.wlanAccessPoints.add(waps);
        }
        // The suffix counts down from 65535, and its low 16 bits become two hex pairs: 65535 gives
        // ff:ff and 65534 gives ff:fe. It drops on every attempt, so a taken MAC is skipped and
        // the next candidate is tried.
        int macSuffix = 65535;
        Iterator it2 = physicalSignalSources.iterator();

        while (it2.hasNext()) {
            Long physicalSourceId = (Long) it2.next();
            // Only physical sources with a position and no association get simulated entries.
            if ((Long) logicalPhysical.get(physicalSourceId) == null) {
                Long logical = Long.valueOf(++maxLogicalId);
                this.signalSourceAssociations.add(new SignalSourceAssociation(logical
                        .longValue(), physicalSourceId.longValue()));
                this.activeLogicalIds.add(logical);
                String generatedMac = null;
                do {
                    generatedMac = "ba:ba:ba:ba:" + Integer.toHexString(macSuffix >> 12 & 0xF) + ""
                            + Integer.toHexString(macSuffix >> 8 & 0xF) + ":" + Integer
                            .toHexString(macSuffix >> 4 & 0xF) + "" + Integer
                            .toHexString(macSuffix & 0xF);
                    macSuffix--;
                } while (macTaken.contains(generatedMac));
                macTaken.add(generatedMac);
                WlanAccessPointProperties properties = new WlanAccessPointProperties(
                        logical.longValue(), generatedMac, "Simulated", 9, WLAN_BAND.B, true);
                this.wlanAccessPoints.add(properties);
            }
        }
        // get is used below without a null check, so the map must supply a record for any physical
        // id, built through LongValueFactory.
        ExpandingMap signalStrengthRecords = new ExpandingMap(new LongValueFactory(this));


        for (it = model.allSignalStrengthMeasurements(); it.hasNext(); ) {
            SignalStrengthMeasurement measurement = (SignalStrengthMeasurement) it.next();
            SurveyModel survey = delegate.getSurveyByGlobalId(measurement.getSurveyId());
            // Measurements whose survey is unknown or is not training data are ignored.
            if ((survey != null) && (survey.isTrainingData())) {
                Long logicalId = measurement.getLogicalSignalSourceId();
                Long physicalId = (Long) physicalLogical.get(logicalId);
                // Only associated physical sources without a position are recorded. Sources given
                // associations above already have positions, so they never appear here.
                if ((physicalId != null)
                        && (!physicalSignalSources.contains(physicalId))) {
                    StrongestSignalRecord record = (StrongestSignalRecord) signalStrengthRecords
                            .get(physicalId);
                    record.update(measurement);
                }
            }
        }
        // Each record yields at most one position and one radio property. A strength of exactly
        // -60 is kept and anything below it is dropped, as is a record whose survey is not found.
        for (it = signalStrengthRecords.values().iterator(); it.hasNext(); ) {
            StrongestSignalRecord record = (StrongestSignalRecord) it.next();
            if (!(record.signalStrength < -60.0D)) {
                SurveyModel survey = delegate.getSurveyByGlobalId(record.surveyId);
                if (survey != null) {
                    // The position is the survey route's map point at the record's timestamp.
                    MapPoint mp = survey.getRoute().createBrowser(record.timestamp)
                            .getCurrentMapPoint();
                    this.physicalSourcePositions.add(new PhysicalSignalSourcePosition(
                            record.startTime, mp, 9.0D / 4.0D));

                    this.radioProperties.add(new RadioProperties(record.startTime, 25.0D));
                }
            }
        }
    }

    @Override
    public Iterator allPhysicalSignalSourcePositions() {
        // The getters hand out the internal collections, not copies. A caller that removes through
        // an iterator or edits the returned set changes this proxy's data.
        return this.physicalSourcePositions.iterator();
    }

    @Override
    public Set getActiveLogicalSignalSourceIdSet() {
        return this.activeLogicalIds;
    }

    @Override
    public Iterator allWlanAccessPointProperties() {
        return this.wlanAccessPoints.iterator();
    }

    @Override
    public Iterator allSignalSourceAssociations() {
        return this.signalSourceAssociations.iterator();
    }

    @Override
    public Iterator allRadioProperties() {
        return this.radioProperties.iterator();
    }

    /**
     * Each call wraps a fresh iterator from the delegate in a SurveyGroupIterator bound to this
     * proxy.
     */
    @Override
    public Iterator allSurveyGroups() {
        Iterator it = super.allSurveyGroups();
        return new SurveyGroupIterator(this, it);
    }
}
