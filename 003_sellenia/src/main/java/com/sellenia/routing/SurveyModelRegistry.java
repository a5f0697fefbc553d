/*
 * Indexes survey models by global id, by name and by local id, and attaches a route to each
 * survey. initialize must run before any lookup, because until then every lookup structure is
 * null. It takes the id map built by SurveyIndex and fills the name map and the local-id array
 * from it. It then groups all map position measurements by survey id and gives each known survey a
 * SurveyRouteImpl over its group.
 */
package com.sellenia.routing;

import com.sellenia.modelservice.MapPositionMeasurement;
import com.sellenia.modelservice.ModelService;
import com.sellenia.positioning.model.survey.SurveyModel;
import com.sellenia.positioning.model.survey.SurveyModelService;
import com.sellenia.util.collections.ExpandingCloneMap;
import com.sellenia.util.collections.ExpandingMap;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class SurveyModelRegistry implements SurveyModelService {

    private HashMap surveysByGlobalId;
    private HashMap surveysByName;
    private SurveyModel[] surveysByLocalId;

    @Override
    public void initialize(ModelService modelService) {
        SurveyIndex loader = new SurveyIndex();
        loader.buildSurveyInfo(modelService);
        this.surveysByGlobalId = loader.surveyInfoById;
        // The array is sized by the survey count, so each local id must fall within 0 to count-1;
        // a later survey with the same local id or name replaces an earlier one.
        this.surveysByLocalId = new SurveyModel[this.surveysByGlobalId.size()];
        this.surveysByName = new HashMap();
        Iterator it = this.surveysByGlobalId.values().iterator();
        while (it.hasNext()) {
            SurveyModel survey = (SurveyModel)it.next();
            this.surveysByName.put(survey.getName(), survey);
            this.surveysByLocalId[survey.getLocalId()] = survey;
        }
        this.attachRoutes(modelService.allMapPositionMeasurements());
    }

    private void attachRoutes(Iterator mapPosIt) {
        ExpandingMap surveyDataMap = new ExpandingCloneMap(new LinkedList());
        while (mapPosIt.hasNext()) {
            MapPositionMeasurement permu = (MapPositionMeasurement) mapPosIt.next();
            // No null check precedes add, so the expanding map is relied on to supply a list for a
            // survey id the first time it is seen; each list keeps the iterator's order.
            LinkedList surveyData = (LinkedList)surveyDataMap.get(permu.getSurveyId());
            surveyData.add(permu);
        }
        Iterator it = surveyDataMap.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry e = (Map.Entry)it.next();
            SurveyModel survey = (SurveyModel)this.surveysByGlobalId.get(e.getKey());
            // Measurement groups whose survey id has no model are dropped.
            if (survey != null)
                survey.setRoute(new SurveyRouteImpl((Long)e.getKey(), (List)e.getValue()));
        }
    }

    // -------------------------------------------------------------------------
    // Implementation of SurveyModelService interface
    // -------------------------------------------------------------------------

    @Override
    public short getSurveyCount() { return (short)this.surveysByLocalId.length; }

    @Override
    public Iterator surveyIterator() { return Arrays.asList(this.surveysByLocalId).iterator(); }

    /**
     * The long id is boxed to Long for the lookup, so it matches only Long keys.
     */
    @Override
    public SurveyModel getSurveyByGlobalId(long id) { return (SurveyModel) this.surveysByGlobalId.get(id);  }

    @Override
    public SurveyModel getSurveyByLocalId(short id) { return this.surveysByLocalId[id]; }

    @Override
    public SurveyModel getSurveyByName(String name) { return (SurveyModel)this.surveysByName.get(name); }

}
