package com.sellenia.routing;

import com.sellenia.modelservice.MapPoint;
import com.sellenia.modelservice.ModelService;
import com.sellenia.modelservice.SignalStatistics;
import com.sellenia.positioning.model.survey.SurveyModel;
import com.sellenia.positioning.model.survey.SurveyModelService;
import com.sellenia.positioning.model.survey.SurveyRouteBrowser;
import com.sellenia.positioning.model.topology.discrete.DiscreteTopology;
import com.sellenia.positioning.quantity.service.QuantityService;

import java.util.HashMap;
import java.util.Iterator;

/**
 * Slot coverage information from the training surveys: every physical signal source statistic of
 * a training survey is placed at the survey route point of its summary time, and its quantities
 * and scan counts are added to the slot found there. A zone match is used before a rail match;
 * statistics off the route or outside every slot are skipped.
 */
public class SurveyRelevanceBuilder extends AbstractSignalModel {

    public SurveyRelevanceBuilder(DiscreteTopology topology, DiscreteTopologyLike zones,
            QuantityService quantityService, SurveyModelService surveyModelService,
            ModelService service) {
        super(topology, quantityService);

        // One route browser per training survey, keyed by the survey's global id.
        HashMap browsers = new HashMap();
        for (short i = 0; i < surveyModelService.getSurveyCount(); i++) {
            SurveyModel survey = surveyModelService.getSurveyByLocalId(i);
            if (survey.isTrainingData()) {
                browsers.put(new Long(survey.getGlobalId()), survey.getRoute().createBrowser());
            }
        }

        MeasurementModelFactory zoneFinder = zones.getSnapshot();
        EstimateSource zoneContext = zoneFinder != null ? zoneFinder.getParameters() : null;
        LocationResolver railFinder = zones.getSettings();
        ModelProvider railContext = railFinder != null ? railFinder.getContext() : null;

        for (Iterator it = service.allPhysicalSignalSourceStatistics(); it.hasNext();) {
            SignalStatistics statistics = (SignalStatistics) it.next();
            SurveyRouteBrowser browser =
                    (SurveyRouteBrowser) browsers.get(new Long(statistics.getSurveyId()));
            if (browser == null || !browser.moveTo(statistics.getSummaryTime())) {
                continue;
            }
            MapPoint point = browser.getCurrentMapPoint();
            if (point == null) {
                continue;
            }
            int slotId = -1;
            ZoneLocation zone = zoneFinder != null ? zoneFinder.createModel(point, zoneContext) : null;
            if (zone != null) {
                slotId = topology.getZoneSlotID(zone);
            } else if (railFinder != null) {
                RailLocation2 rail = railFinder.resolve(point, railContext);
                if (rail != null) {
                    slotId = topology.getRailSlotID(rail);
                }
            }
            if (slotId >= 0) {
                accumulateStatistics(slotId, statistics, 1.0);
            }
        }
        // Moves the collected quantities of every slot into its quantity list.
        clearAll();
    }
}
