/*
 * Read-only table column showing the map name of the first route point that has a real position.
 */
package com.sellenia.sitesurvey.ui.survey;

import com.sellenia.sitesurvey.model.survey.Survey;
import com.sellenia.sitesurvey.model.survey.SurveyRepository;
import com.sellenia.sitesurvey.model.survey.route.RoutePoint;
import com.sellenia.sitesurvey.ui.repository.PropertyColumn;
import com.sellenia.survey.model.map.NullPosition;

import java.util.Iterator;

public class SurveyMapNameColumn extends PropertyColumn<Survey> {

    public SurveyMapNameColumn(SurveyRepository surveyRepository) {
        super(Messages.getString("MapNameOfFirstRoutePointColumn.Title"), String.class, false);
    }

    @Override
    public Object getValue(Survey entity) {
        // Route points are walked in order and those at NullPosition are skipped. An empty string
        // is returned when no point has a position, including when the recording has no route
        // points.
        Iterator<RoutePoint> iter = entity.getRecording().routePointIterator();
        while (iter.hasNext()) {
            RoutePoint next = iter.next();
            if (!NullPosition.INSTANCE.equals(next.getPosition())) {
                return next.getPosition().getMap().getName();
            }
        }
        return "";
    }

    @Override
    public void setValue(Survey entity, Object property) {
        // Editing is refused because the column was declared non-editable in the constructor.
        throw new UnsupportedOperationException();
    }

}
