/*
 * Describes a map with no rails. The user-facing text comes from the NoRailsOnMapWarning.text
 * message pattern, filled in with the map name. getNoTopologyProblemsOnMap returns a list with one
 * such warning when the rail model reports no rails on the map, and an empty list otherwise.
 */
package com.sellenia.sitesurvey.model.rails.problems;

import com.sellenia.sitesurvey.model.map.problems.MapRelatedWarning;
import com.sellenia.sitesurvey.model.rails.RailModel;
import com.sellenia.sitesurvey.problems.Problem;
import com.sellenia.survey.model.map.Map;

import java.text.MessageFormat;
import java.util.LinkedList;
import java.util.List;

public class NoRailsOnMapWarning extends MapRelatedWarning {

    public NoRailsOnMapWarning(Map map) {
        super(MessageFormat.format(Messages.getString("NoRailsOnMapWarning.text"),
                map.getName()), map);
    }

    @Override
    public String toString() {
        // Fixed English text used for debugging output, separate from the localized description
        // passed to the base class.
        return "Warning! No rails on map: " + getMap().getName();
    }

    public static List<Problem> getNoTopologyProblemsOnMap(Map map, RailModel railModel) {
        List<Problem> problems = new LinkedList<>();
        if (!railModel.hasRailsOnMap(map)) {
            problems.add(new NoRailsOnMapWarning(map));
        }
        return problems;
    }


}
