/*
 * Static queries that list composite access points on a map from the domain's repository. Each
 * query uses AndSpecification to combine one map filter, otherAccessPointsOnMap or
 * myAccessPointsOnMap, with one radio filter, measured or simulated radios, giving four
 * combinations. Results come back as a list built by CollectionUtils.listFrom from whatever
 * findAll returns.
 */
package com.sellenia.sitesurvey.report;

import com.sellenia.commons.collections.CollectionUtils;
import com.sellenia.commons.specification.AndSpecification;
import com.sellenia.commons.specification.Specification;
import com.sellenia.sitesurvey.model.SiteSurveyDomain;
import com.sellenia.sitesurvey.model.accesspoint.AccessPointSpecificationFactory;
import com.sellenia.sitesurvey.model.accesspoint.CompositeAccessPoint;
import com.sellenia.sitesurvey.project.reader.v1dot2.CompositeAccessPointWithMeasuredRadiosSpecification;
import com.sellenia.survey.model.map.Map;

import java.util.List;

/**
 * Helper methods for accessing the access points from the survey domain.
 */
public class AccessPointListingUtil {

    /**
     * Lists access points matched by otherAccessPointsOnMap that also satisfy the measured-radio
     * specification; an access point must meet both conditions.
     */
    public static List<CompositeAccessPoint> listMeasuredOtherAccessPointsOn(Map map, SiteSurveyDomain domain) {
        Specification<CompositeAccessPoint> specification =
                new AndSpecification<CompositeAccessPoint>(
                        AccessPointSpecificationFactory.otherAccessPointsOnMap(map, domain),
                        (Specification) new CompositeAccessPointWithMeasuredRadiosSpecification());
        
        return CollectionUtils.listFrom(domain.getCompositeAccessPointRepository().findAll(specification));
    }

    /**
     * Uses the same map filter as the method above, paired with the simulated-radio specification
     * instead.
     */
    public static List<CompositeAccessPoint> listSimulatedOtherAccessPointsOn(final Map map, SiteSurveyDomain domain) {
        Specification<CompositeAccessPoint> specification =
                new AndSpecification<CompositeAccessPoint>(
                        AccessPointSpecificationFactory.otherAccessPointsOnMap(map, domain),
                        new CompositeAccessPointWithSimulatedRadiosSpecification());

        return CollectionUtils.listFrom(domain.getCompositeAccessPointRepository().findAll(specification));
    }

    /**
     * Uses myAccessPointsOnMap with the measured-radio specification, again through a raw cast.
     */
    public static List<CompositeAccessPoint> listMeasuredMyAccessPointsOn(Map map, SiteSurveyDomain domain) {
        Specification<CompositeAccessPoint> specification =
                new AndSpecification<CompositeAccessPoint>(
                        AccessPointSpecificationFactory.myAccessPointsOnMap(map, domain),
                        (Specification) new CompositeAccessPointWithMeasuredRadiosSpecification());

        return CollectionUtils.listFrom(domain.getCompositeAccessPointRepository().findAll(specification));
    }

    /**
     * Pairs myAccessPointsOnMap with the simulated-radio specification, completing the fourth
     * combination.
     */
    public static List<CompositeAccessPoint>  listSimulatedMyAccessPointsOn(final Map map, SiteSurveyDomain domain) {
        Specification<CompositeAccessPoint> specification =
                new AndSpecification<CompositeAccessPoint>(
                        AccessPointSpecificationFactory.myAccessPointsOnMap(map, domain),
                        new CompositeAccessPointWithSimulatedRadiosSpecification());
       
        return CollectionUtils.listFrom(domain.getCompositeAccessPointRepository().findAll(specification));
    }

}
