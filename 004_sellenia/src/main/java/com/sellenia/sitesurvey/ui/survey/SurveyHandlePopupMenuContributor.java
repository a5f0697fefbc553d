/*
 * Adds a popup menu group that lists, as disabled entries, the names of the surveys whose
 * route-point handles are selected. Other handle types are ignored. Each survey appears once, in
 * the order its first handle is met.
 */
package com.sellenia.sitesurvey.ui.survey;

import com.sellenia.sitesurvey.model.survey.Survey;
import com.sellenia.sitesurvey.ui.handle.Handle;
import com.sellenia.sitesurvey.ui.handle.HandlePopupMenuContributor;
import com.sellenia.sitesurvey.ui.handle.HandleSystem;
import com.sellenia.ui.action.NoOpAction;
import com.sellenia.ui.menu.PopupMenuBuilder;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SurveyHandlePopupMenuContributor implements HandlePopupMenuContributor {

    @Override
    public void contribute(PopupMenuBuilder builder, HandleSystem handleSystem) {

        Iterator<Handle> handles = handleSystem.selectedHandles();

        List<Survey> surveys = new ArrayList<Survey>();
        while (handles.hasNext()) {
            Handle handle = handles.next();
            if (handle instanceof SurveyRoutePointHandle) {
                SurveyRoutePointHandle surveyHandle = (SurveyRoutePointHandle) handle;
                // List.contains matches surveys by equals, so several handles on one survey add a
                // single entry.
                if (!surveys.contains(surveyHandle.getSurvey())) {
                    surveys.add(surveyHandle.getSurvey());
                }
            }
        }

        // The group is opened and closed even when no survey handle is selected.
        builder.beginGroup();
        for (Survey survey : surveys) {
            NoOpAction action = new NoOpAction(survey.getName());
            action.setEnabled(false);
            builder.add(action);
        }
        builder.endGroup();
    }
}
