/*
 * Lists every map in the domain's map repository, sorted with MapByNameComparator, and uses each
 * map's own name as its display name.
 */
package com.sellenia.sitesurvey.report;

import com.sellenia.sitesurvey.model.SiteSurveyDomain;
import com.sellenia.sitesurvey.ui.map.MapByNameComparator;
import com.sellenia.survey.model.map.Map;

import java.util.Collections;
import java.util.List;

public class ReportableMapSelection extends BaseReportableSelection<Map> {

    private final SiteSurveyDomain domain;

    public ReportableMapSelection(SiteSurveyDomain domain) {
        this.domain = domain;
    }

    @Override
    public List<Map> listAll() {
        List<Map> mapList = domain.getMapRepository().listAll();
        // Collections.sort reorders the list returned by the repository itself rather than a
        // separate copy.
        Collections.sort(mapList, new MapByNameComparator());
        return mapList;
    }

    @Override
    public String getNameFor(Map map) {
        return map.getName();
    }
}
