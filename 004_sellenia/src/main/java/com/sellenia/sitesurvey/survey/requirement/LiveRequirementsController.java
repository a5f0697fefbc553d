/*
 * Evaluates the active requirement live against the most recent scannings. push keeps the last
 * three scannings and collects every SSID seen. criterionResults flattens the buffered
 * measurements, builds MeasurementsData for the current identification mode, analyzes it and asks
 * the active requirement for its criterion results, recomputing them on every call. Own access
 * points are identified by an SSID filter or by membership in the given AccessPointsGroup. New
 * scannings and mode switches notify the update listeners, and so do group changes, but only in
 * group mode.
 */
package com.sellenia.sitesurvey.survey.requirement;

import com.sellenia.commons.event.UpdateListener;
import com.sellenia.commons.event.UpdateSupport;
import com.sellenia.commons.specification.FixedBooleanSpecification;
import com.sellenia.commons.specification.Specification;
import com.sellenia.fraction.Percentage;
import com.sellenia.sitesurvey.command.CommandExecutor;
import com.sellenia.sitesurvey.model.AccessPointsGroup;
import com.sellenia.sitesurvey.model.accesspoint.AccessPointMeasurement;
import com.sellenia.sitesurvey.model.accesspoint.CompositeAccessPointRepository;
import com.sellenia.sitesurvey.model.accesspoint.grouping.IGroupingLogicFactory;
import com.sellenia.sitesurvey.model.requirements.MeasurementsAnalysis;
import com.sellenia.sitesurvey.model.requirements.MeasurementsData;
import com.sellenia.sitesurvey.model.requirements.Requirement;
import com.sellenia.sitesurvey.model.requirements.RequirementCriterionResult;
import com.sellenia.sitesurvey.model.requirements.RequirementsService;
import com.sellenia.sitesurvey.model.survey.scanning.DefaultMeasurementList;
import com.sellenia.sitesurvey.model.survey.scanning.Measurement;
import com.sellenia.sitesurvey.model.survey.scanning.MeasurementList;
import com.sellenia.sitesurvey.model.survey.scanning.Scanning;
import com.sellenia.sitesurvey.scanning.ScanningSink;
import com.sellenia.sitesurvey.ui.requirements.RequirementSelectionController;
import com.sellenia.sitesurvey.ui.requirements.RequirementSelectionView;
import com.sellenia.survey.model.adapter.WlanAdapter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class LiveRequirementsController implements ScanningSink {
    private final RequirementsService requirementsService;
    private final VisualizationAlgorithmMeasurementAnalyzer measurementsAnalyzer;
    private final AccessPointsGroup myAccessPointsGroup;
    private final IGroupingLogicFactory groupingLogicFactory;
    private final UpdateSupport updateSupport = new UpdateSupport();
    /**
     * Oldest scanning first, and trimmed to scanningBufferSize on each push.
     */
    private LinkedList<Scanning> scannings = new LinkedList<Scanning>();
    private MyAccessPointIdentificationMode myAccessPointMode = MyAccessPointIdentificationMode.SSID;
    private Specification<AccessPointMeasurement> acceptedMeasurementsSpecification;
    private final CompositeAccessPointRepository accessPointRepository;
    /**
     * Never trimmed with the buffer, so the SSID options also include networks seen only in
     * scannings already dropped.
     */
    private final Set<String> ssidSet;
    /**
     * With 3, the fourth push drops the first scanning.
     */
    private int scanningBufferSize = 3;
    private final CommandExecutor commandExecutor;

    public LiveRequirementsController(IGroupingLogicFactory groupingLogicFactory,
                                      RequirementsService requirementsService,
                                      CompositeAccessPointRepository accessPointRepository,
                                      AccessPointsGroup myAccessPointsGroup,
                                      CommandExecutor commandExecutor) {
        this.groupingLogicFactory = groupingLogicFactory;
        this.requirementsService = requirementsService;
        this.accessPointRepository = accessPointRepository;
        this.myAccessPointsGroup = myAccessPointsGroup;
        this.commandExecutor = commandExecutor;

        this.myAccessPointsGroup.addUpdateListener(new UpdateListener() {
            @Override
            public void stateUpdated() {
                // In SSID mode the group does not affect the results, so its changes are not
                // forwarded.
                if (myAccessPointMode != MyAccessPointIdentificationMode.MODEL_MY_ACCESS_POINTS) {
                    return;
                }
                updateSupport.stateUpdated();
            }
        });

        this.measurementsAnalyzer = new VisualizationAlgorithmMeasurementAnalyzer();
        // SSID mode with an empty SSID accepts every measurement as the user's own until another
        // choice is made. This runs before ssidSet is assigned, which works because it touches
        // only the mode, the specification and updateSupport.
        identifyMyAccessPointsBySSID("");
        ssidSet = new HashSet<String>();
    }

    @Override
    public void push(Scanning scanning) {
        Iterator<AccessPointMeasurement> iter = scanning.accessPointMeasurements();
        while (iter.hasNext()) {
            AccessPointMeasurement accessPointMeasurement = iter.next();
            // SSIDs are collected from every scanning, including those later evicted.
            ssidSet.add(accessPointMeasurement.getNetwork().getSsid());
        }
        scannings.add(scanning);
        // A loop, not a single removal, so the buffer returns to the limit even if it were several
        // over.
        while (scannings.size() > this.scanningBufferSize) {
            scannings.removeFirst();
        }
        updateSupport.stateUpdated();
    }

    public List<RequirementCriterionResult<?>> criterionResults() {
        // Nothing is cached: each call rebuilds and re-analyzes the data from the current buffer
        // and the currently active requirement.
        MeasurementsAnalysis analysis = measurementsAnalyzer.analyze(createData());
        return requirementsService.getActiveRequirement().requirementCriterionResultsFor(analysis);
    }

    private MeasurementsData createData() {
        switch (myAccessPointMode) {
            case MODEL_MY_ACCESS_POINTS:
                return MeasurementsData.fromModelAccessPoints(measurements().asList(),
                        accessPointRepository,
                        myAccessPointsGroup,
                        groupingLogicFactory,
                        requirementsService.getActiveRequirement().getAdapter());
            case SSID:
                return MeasurementsData.fromAccessPointMeasurementSpec(measurements().asList(),
                        acceptedMeasurementsSpecification,
                        groupingLogicFactory,
                        requirementsService.getActiveRequirement().getAdapter());
            default:
                // Reached only if the mode holds a value with no case here.
                throw new IllegalStateException();
        }
    }

    private MeasurementList measurements() {
        List<Measurement> measurements = new ArrayList<Measurement>();
        // Measurements are concatenated oldest scanning first, and an empty buffer yields an empty
        // list.
        for (Scanning each : scannings) {
            measurements.addAll(each.getMeasurements().asList());
        }
        return new DefaultMeasurementList(measurements);
    }

    public void addUpdateListener(UpdateListener listener) {
        updateSupport.addUpdateListener(listener);
    }

    public void identifyMyAccessPointsBySSID(String ssid) {
        myAccessPointMode = MyAccessPointIdentificationMode.SSID;
        acceptedMeasurementsSpecification = createSpec(ssid);
        updateSupport.stateUpdated();
    }

    public void identifyMyAccessPointsByGroupMembership() {
        myAccessPointMode = MyAccessPointIdentificationMode.MODEL_MY_ACCESS_POINTS;
        updateSupport.stateUpdated();
    }

    private Specification<AccessPointMeasurement> createSpec(final String ssid) {
        // ssid must not be null. An empty string gives an accept-all specification, whose raw cast
        // adapts it to AccessPointMeasurement.
        if (ssid.isEmpty()) {
            return (Specification) new FixedBooleanSpecification(true);
        }
        return new Specification<AccessPointMeasurement>() {
            @Override
            public boolean matches(AccessPointMeasurement t) {
                // Exact, case-sensitive SSID comparison.
                return t.getNetwork().getSsid().equals(ssid);
            }
        };
    }

    public String getRequirementName() {
        return activeRequirement().getDisplayName();
    }

    public Percentage getNetworkLoad() {
        return activeRequirement().getNetworkLoad();
    }

    public WlanAdapter getWlanAdapter() {
        return activeRequirement().getAdapter();
    }

    private Requirement activeRequirement() {
        // Each getter reads whichever requirement is active at call time.
        return requirementsService.getActiveRequirement();
    }

    public List<String> getSSIDOptions() {
        // A copy, so callers cannot alter the collected set; the order follows HashSet iteration,
        // not arrival.
        return new ArrayList<String>(ssidSet);
    }

    public RequirementSelectionController createRequirementSelectionController(RequirementSelectionView view) {
        return new RequirementSelectionController(requirementsService, view, commandExecutor);
    }
}
