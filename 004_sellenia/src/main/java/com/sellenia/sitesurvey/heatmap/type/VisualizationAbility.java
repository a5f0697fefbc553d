/*
 * Answers three yes-or-no questions about the site survey domain: whether a visualization can be
 * created, whether positioning can be tested, and whether a topology exists. Each method reads the
 * repositories or the rail model afresh on every call and keeps no state of its own.
 */
package com.sellenia.sitesurvey.heatmap.type;

import com.sellenia.commons.iterator.Elements;
import com.sellenia.sitesurvey.model.SiteSurveyDomain;
import com.sellenia.sitesurvey.model.map.selection.ActiveMapSelection;
import com.sellenia.sitesurvey.model.rails.RailModel;
import com.sellenia.sitesurvey.model.survey.Survey;

import java.util.Iterator;

public class VisualizationAbility {

    private final SiteSurveyDomain siteSurveyDomain;
    private final ActiveMapSelection activeMapSelection;

    public VisualizationAbility(SiteSurveyDomain siteSurveyDomain,
                                ActiveMapSelection activeMapSelection) {
        this.siteSurveyDomain = siteSurveyDomain;
        this.activeMapSelection = activeMapSelection;
    }

    public boolean canCreate() {
        // A map must be selected and the map repository must be non-empty. If either check fails,
        // the method returns false before the data check runs.
        if (!activeMapSelection.hasMapSelected()) {
            return false;
        }
        if (siteSurveyDomain.getMapRepository().size() == 0) {
            return false;
        }

        // If there is no data to visualize, nothing can be visualized.
        if (siteSurveyDomain.getSurveyRepository().size() == 0 &&
            siteSurveyDomain.getCompositeAccessPointRepository().size() == 0) {
            return false;
        }
        return true;
    }

    public boolean canTestPositioning() {
        Iterator<Survey> iter = siteSurveyDomain.getSurveyRepository().findAll();
        // Returns true at the first survey flagged as testing data. An empty repository returns
        // false.
        for (Survey survey : Elements.of(iter)) {
            if (survey.isTestingData()) {
                return true;
            }
        }
        return false;
    }

    public boolean hasTopology() {
        RailModel railModel = siteSurveyDomain.getRailModel();
        int numberOfOpenSpaces = railModel.getOpenSpaceCount();
        int numberOfRailSegments = railModel.getRailSegmentCount();
        // Rail segments alone or open spaces alone are enough to count as topology.
        return numberOfRailSegments > 0 || numberOfOpenSpaces > 0;
    }

}
