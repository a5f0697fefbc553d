/*
 * Answers cross-survey queries over the surveys held by the undoable base repository: each query
 * walks every survey, gathers measurements, cards, MAC addresses or interferer types from it or
 * its recording, and returns an aggregate. Set-based results drop duplicates and have no defined
 * order, while list-based ones keep the order in which surveys are visited. Bulk edits, such as
 * invalidating caches and deleting or replacing access point measurements, are pushed into each
 * survey or recording in turn. New IDs come from the IdManager given to the constructor, which is
 * also passed to the base class.
 */
package com.sellenia.sitesurvey.model.survey;

import com.sellenia.commons.collections.CollectionUtils;
import com.sellenia.commons.iterator.CollatingIterator;
import com.sellenia.commons.iterator.Elements;
import com.sellenia.commons.specification.Specification;
import com.sellenia.sitesurvey.model.accesspoint.AccessPointMeasurement;
import com.sellenia.sitesurvey.model.survey.recording.InterfererObservation;
import com.sellenia.sitesurvey.model.survey.recording.InterfererType;
import com.sellenia.sitesurvey.model.survey.route.PositionedMeasurement;
import com.sellenia.sitesurvey.model.survey.scanning.Measurement;
import com.sellenia.survey.esx.store.BinaryStore;
import com.sellenia.survey.model.entity.ID;
import com.sellenia.survey.model.map.Map;
import com.sellenia.survey.repository.IdManager;
import com.sellenia.survey.repository.NullIdManager;
import com.sellenia.survey.repository.UndoableBaseEntityRepository;
import com.sellenia.wifi.Card;
import com.sellenia.wifi.MACAddress;
import com.sellenia.wifi.UnknownCard;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class DefaultSurveyRepository extends UndoableBaseEntityRepository<Survey> implements SurveyRepository {

    /**
     * Kept here as well as in the base class because reserveID draws new IDs from it.
     */
    private final IdManager idManager;

    public DefaultSurveyRepository() {
        this(NullIdManager.INSTANCE);
    }

    public DefaultSurveyRepository(IdManager idManager) {
        super(idManager);

        this.idManager = idManager;
    }

    @Override
    public Iterator<PositionedMeasurement> findPositionedMeasurementsByMap(Map map) {
        // Collected eagerly into a list; only measurements whose position lies on a map equal to
        // the given one are kept.
        List<PositionedMeasurement> results = new ArrayList<PositionedMeasurement>();
        for (Survey survey : Elements.of(findAll())) {
            Iterator<PositionedMeasurement> iter = survey.getRecording()
                .positionedMeasurementIterator();
            for (PositionedMeasurement pm : Elements.of(iter)) {
                if (pm.getPosition().getMap().equals(map)) {
                    results.add(pm);
                }
            }
        }
        return results.iterator();
    }

    @Override
    public Iterator<AccessPointMeasurement> findAllAccessPointMeasurements() {
        // The HashSet lets a measurement shared by several surveys appear only once, in no set
        // order.
        Set<AccessPointMeasurement> measurements = new HashSet<AccessPointMeasurement>();
        for (Survey survey : Elements.of(findAll())) {
            CollectionUtils.addAll(measurements, survey.findAllAccessPointMeasurements());
        }
        return measurements.iterator();
    }

    @Override
    public void invalidateCachedMeasurements() {
        for (Survey survey : listAll()) {
            survey.invalidateCachedMeasurements();
        }
    }

    @Override
    public Iterator<Card> findAllCards() {
        Set<Card> cards = new HashSet<Card>();
        for (Iterator<Survey> iter = findAll(); iter.hasNext();) {
            Survey survey = iter.next();
            Card card = survey.getRecording().getCard();
            // Recordings whose card equals UnknownCard.INSTANCE contribute nothing, and equal
            // cards from several surveys collapse to one.
            if (!UnknownCard.INSTANCE.equals(card)) {
                cards.add(card);
            }
        }
        return cards.iterator();
    }

    @Override
    public Set<MACAddress> findAllMACAddresses() {
        Set<MACAddress> macAddresses = new HashSet<MACAddress>();
        for (Survey survey : Elements.of(findAll())) {
            Iterator<AccessPointMeasurement> accessPointMeasurementIterator = survey.findAllAccessPointMeasurements();
            while (accessPointMeasurementIterator.hasNext()) {
                AccessPointMeasurement accessPointMeasurement = accessPointMeasurementIterator.next();
                macAddresses.add(accessPointMeasurement.getMac());
            }
        }
        return macAddresses;
    }

    @Override
    public int countUniqueMacAddresses() {
        // Builds the full MAC set just to count it; for example, three surveys that all saw the
        // same two MACs give 2.
        return findAllMACAddresses().size();
    }

    @Override
    public Iterator<AccessPointMeasurement> findAccessPointMeasurementsOnlyIn(Survey survey) {
        // Starts from this survey's own measurements and strips every one that any other survey
        // also holds; for example, own {A, B, C}, another {B} and a third {C, D} leave [A].
        List<AccessPointMeasurement> list = new ArrayList<AccessPointMeasurement>();
        CollectionUtils.addAll(list, survey.findAllAccessPointMeasurements());
        for (Iterator<Survey> iter = findAll(); iter.hasNext();) {
            Survey otherSurvey = iter.next();
            // The survey itself must be skipped, or its own measurements would remove everything
            // from the list.
            if (!otherSurvey.equals(survey)) {
                CollectionUtils.removeAll(list, otherSurvey.findAllAccessPointMeasurements());
            }
        }
        return list.iterator();
    }

    @Override
    public int countMeasurements() {
        int measurementCount = 0;
        // Sums the per-recording counts over the inherited elements; with no surveys the result is
        // 0.
        for (Survey survey : elements) {
            measurementCount += survey.getRecording().getMeasurementCount();
        }
        return measurementCount;
    }

    @Override
    public int countScannings() {
        int scanningCount = 0;
        for (Survey survey : elements) {
            scanningCount += survey.getRecording().getScanningCount();
        }
        return scanningCount;
    }

    @Override
    public Iterator<Measurement> allMeasurements() {
        // Returns a CollatingIterator that asks each survey's recording for its
        // measurementIterator through iteratorFrom; nothing is copied up front.
        return new CollatingIterator<Measurement, Survey>(findAll()) {
            @Override
            protected Iterator<Measurement> iteratorFrom(Survey u) {
                return u.getRecording().measurementIterator();
            }
        };
    }

    @Override
    public ID reserveID() {
        // The no-argument constructor supplies NullIdManager.INSTANCE as the source for these IDs.
        return idManager.createId();
    }

    @Override
    public Iterator<AccessPointMeasurement> findAllAccessPointMeasurements(Specification<Survey> spec) {
        // Only surveys the specification matches contribute, and the set removes duplicates across
        // them.
        Set<AccessPointMeasurement> results = new HashSet<AccessPointMeasurement>();
        for (Survey survey : elements) {
            if (spec.matches(survey)) {
                CollectionUtils.addAll(results, survey.findAllAccessPointMeasurements());
            }
        }
        return results.iterator();
    }

    @Override
    public List<InterfererType> findAllInterfererTypes() {
        // A list checked with contains keeps interferer types in first-seen order while skipping
        // repeats.
        List<InterfererType> result = new ArrayList<InterfererType>();
        for (Iterator<Survey> iter = findAll(); iter.hasNext();) {
            Survey survey = iter.next();
            Iterator<InterfererObservation> obsIter = survey.getRecording().getSpectrumData().getInterfererObservations();
            while (obsIter.hasNext()) {
                InterfererObservation observation = obsIter.next();
                InterfererType intfType = observation.getInterfererType();
                if (!result.contains(intfType)) {
                    result.add(intfType);
                }
            }
        }
        return result;
    }

    @Override
    public void deleteAccessPointMeasurements(Specification<AccessPointMeasurement> spec, BinaryStore binaryStore) throws IOException {
        // Each survey is trimmed and then packed into the binary store before the next one; an
        // IOException from pack stops the loop and leaves later surveys unchanged.
        for (Survey survey : listAll()) {
            survey.deleteAccessPointMeasurements(spec);
            survey.pack(binaryStore);
        }
    }

    @Override
    public void replaceAccessPointMeasurements(java.util.Map<AccessPointMeasurement, AccessPointMeasurement> originalToReplacement) {
        // Every recording receives the same original-to-replacement map.
        for (Survey each : listAll()) {
            each.getRecording().replaceAccessPointMeasurements(originalToReplacement);
        }
    }
}
