/*
 * Builds a new access point repository and a selected radio group from a list of scan
 * measurements. Each static factory runs the private steps in a fixed order on a newly constructed
 * instance. One factory first copies the source repository's measured radios, with their group
 * membership, and then groups the measurements. The other groups first and then selects radios by
 * a measurement specification. Grouping asks a grouper, built over the new repository, for a
 * fitting group per measurement and otherwise adds a new composite access point.
 */
package com.sellenia.sitesurvey.model.requirements;

import com.sellenia.commons.iterator.Elements;
import com.sellenia.commons.specification.Specification;
import com.sellenia.sitesurvey.model.AccessPointsGroup;
import com.sellenia.sitesurvey.model.accesspoint.AccessPoint;
import com.sellenia.sitesurvey.model.accesspoint.AccessPointMeasurement;
import com.sellenia.sitesurvey.model.accesspoint.CompositeAccessPoint;
import com.sellenia.sitesurvey.model.accesspoint.CompositeAccessPointRepository;
import com.sellenia.sitesurvey.model.accesspoint.DefaultAccessPoint;
import com.sellenia.sitesurvey.model.accesspoint.IAccessPointMeasurementGroup;
import com.sellenia.sitesurvey.model.accesspoint.NonUndoableRadioGroup;
import com.sellenia.sitesurvey.model.accesspoint.RadioGroup;
import com.sellenia.sitesurvey.model.accesspoint.grouping.DefaultMeasurementGrouper;
import com.sellenia.sitesurvey.model.accesspoint.grouping.IGroupingLogicFactory;
import com.sellenia.sitesurvey.model.accesspoint.grouping.MeasurementGrouper;
import com.sellenia.sitesurvey.model.survey.scanning.Measurement;
import com.sellenia.survey.model.adapter.WlanAdapter;
import com.sellenia.survey.repository.DefaultIdManager;

import java.util.Iterator;
import java.util.List;

public class MeasurementsData {

    /**
     * The caller's list is kept by reference, not copied, and getMeasurements returns that same
     * list.
     */
    private final List<Measurement> measurements;
    private final RadioGroup newMyAccessPointsGroup;
    private final CompositeAccessPointRepository newRepository;
    private final IGroupingLogicFactory groupingLogicFactory;
    private final WlanAdapter wlanAdapter;

    public static MeasurementsData fromModelAccessPoints(List<Measurement> measurements,
                                                         CompositeAccessPointRepository accessPointRepository,
                                                         AccessPointsGroup originalMyAccessPointGroup,
                                                         IGroupingLogicFactory groupingLogicFactory,
                                                         WlanAdapter wlanAdapter) {
        MeasurementsData data = new MeasurementsData(measurements, groupingLogicFactory, wlanAdapter);
        // Copying must run before grouping so that the copied access points are already in the
        // repository the grouper is built over when the measurements are placed.
        data.copyAccessPoints(accessPointRepository, originalMyAccessPointGroup);
        data.groupMeasurementsToAccessPoints();
        return data;
    }

    public static MeasurementsData fromAccessPointMeasurementSpec(List<Measurement> measurements,
                                                                  Specification<AccessPointMeasurement>
                                                                      myAccessPointMeasurementsSpec,
                                                                  IGroupingLogicFactory groupingLogicFactory,
                                                                  WlanAdapter wlanAdapter) {
        MeasurementsData data = new MeasurementsData(measurements, groupingLogicFactory, wlanAdapter);
        data.groupMeasurementsToAccessPoints();
        // Grouping runs first because the selection only looks at radios in the new repository,
        // which stays empty until grouping fills it.
        data.initMyAccessPointsGroupBasedOnSpec(myAccessPointMeasurementsSpec);
        return data;
    }

    private MeasurementsData(List<Measurement> measurements, IGroupingLogicFactory groupingLogicFactory,
                             WlanAdapter wlanAdapter) {
        this.measurements = measurements;
        this.groupingLogicFactory = groupingLogicFactory;
        this.wlanAdapter = wlanAdapter;
        // The repository gets its own DefaultIdManager and the radio group is bound to that
        // repository, so every instance owns a separate repository and group.
        newRepository = new CompositeAccessPointRepository(new DefaultIdManager());
        newMyAccessPointsGroup = new NonUndoableRadioGroup(newRepository);
    }

    public RadioGroup getNewMyAccessPointsGroup() {
        return newMyAccessPointsGroup;
    }

    public CompositeAccessPointRepository getNewRepository() {
        return newRepository;
    }

    public List<Measurement> getMeasurements() {
        return measurements;
    }

    public WlanAdapter getWlanAdapter() {
        return wlanAdapter;
    }

    private void initMyAccessPointsGroupBasedOnSpec(Specification<AccessPointMeasurement> spec) {
        for (AccessPoint accessPoint : Elements.of(newRepository.findAllRadios())) {
            // A radio joins the group when containsMatchingMeasurements(spec) is true for it.
            // Radios that fail the test stay in the repository but outside the group.
            if (accessPoint.containsMatchingMeasurements(spec)) {
                newMyAccessPointsGroup.add(accessPoint);
            }
        }
    }

    private void groupMeasurementsToAccessPoints() {
        // The grouper is built over the new repository, so access points added further down this
        // loop are part of that repository when later measurements are checked.
        MeasurementGrouper grouper = new DefaultMeasurementGrouper(newRepository, groupingLogicFactory);
        for (Measurement measurement : measurements) {
            IAccessPointMeasurementGroup group = grouper.suggestGroup(measurement.getAccessPointMeasurement());
            // A null suggestion means no existing group fits. The measurement then starts its own
            // composite access point in the repository.
            if (group != null) {
                group.addMeasurement(measurement.getAccessPointMeasurement());
            } else {
                newRepository.add(CompositeAccessPoint.withMeasurements(measurement.getAccessPointMeasurement()));
            }
        }
    }

    private void copyAccessPoints(CompositeAccessPointRepository accessPointRepository,
                                  AccessPointsGroup originalMyAccessPointGroup) {
        // Only the radios returned by findAllMeasuredRadios are copied. Each copy is a new
        // CompositeAccessPoint holding that radio's measurements.
        Iterator<DefaultAccessPoint> iter = accessPointRepository.findAllMeasuredRadios();
        while (iter.hasNext()) {
            DefaultAccessPoint eachAccessPoint = iter.next();
            CompositeAccessPoint copy = CompositeAccessPoint.withMeasurements(eachAccessPoint.getMeasurements());
            newRepository.add(copy);
            // Membership is tested against the original radio, but it is the copy's measured radio
            // that joins the new group. The new group therefore holds objects from the new
            // repository rather than the originals.
            if (originalMyAccessPointGroup.listRadios().contains(eachAccessPoint)) {
                newMyAccessPointsGroup.add(copy.getMeasuredRadio());
            }
        }
    }
}
