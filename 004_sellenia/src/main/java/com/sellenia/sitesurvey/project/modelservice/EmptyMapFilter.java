/*
 * A stateless map filter that lists no accepted maps yet accepts every open-space zone and every
 * rail point; one shared INSTANCE serves all callers.
 */
package com.sellenia.sitesurvey.project.modelservice;

import com.sellenia.modelservice.LinkPoint;
import com.sellenia.modelservice.Zone;
import com.sellenia.survey.model.map.Map;

import java.util.Collections;
import java.util.Set;

public class EmptyMapFilter implements MapFilter {

    public final static EmptyMapFilter INSTANCE = new EmptyMapFilter();

    @Override
    public Set<Map> acceptedMaps() {
        // This empty set is what makes DomainToModelServiceMapper choose an unfiltered model
        // service.
        return Collections.emptySet();
    }

    @Override
    public boolean acceptsOpenSpace(Zone zone) {
        return true;
    }

    @Override
    public boolean acceptsRailPoint(LinkPoint point) {
        return true;
    }

    @Override
    public String toString() {
        return EmptyMapFilter.class.getSimpleName() + "<>";
    }
}
