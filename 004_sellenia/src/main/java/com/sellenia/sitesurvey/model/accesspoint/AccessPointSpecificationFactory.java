/*
 * Supplies ready-made specifications. Two of them filter access points by concrete class,
 * simulated or measured. The other two combine the domain's own-access-points group specification,
 * or its negation, with a map-position test for composite access points. Raw casts adapt
 * specifications built without type arguments to the declared generic return types.
 */
package com.sellenia.sitesurvey.model.accesspoint;

import com.sellenia.commons.specification.AndSpecification;
import com.sellenia.commons.specification.InstanceOfSpecification;
import com.sellenia.commons.specification.NotSpecification;
import com.sellenia.commons.specification.Specification;
import com.sellenia.sitesurvey.model.SiteSurveyDomain;
import com.sellenia.survey.model.map.Map;

public class AccessPointSpecificationFactory {

    public static Specification<AccessPoint> simulatedAccessPoints() {
        return (Specification) new InstanceOfSpecification(SimulatedAccessPoint.class);
    }

    public static Specification<AccessPoint> measuredAccessPoints() {
        return (Specification) new InstanceOfSpecification(DefaultAccessPoint.class);
    }

    /**
     * A new group specification is created on every call, so each result reflects the group as
     * createSpecification builds it at that moment.
     */
    public static Specification<CompositeAccessPoint> myAccessPointsOnMap(Map map, SiteSurveyDomain domain) {
        return new AndSpecification(
                domain.getMyAccessPointsGroup().createSpecification(),
                new CompositeAccessPointOnMapSpecification(map));
    }

    /**
     * Any composite access point that the group specification does not match counts as another
     * access point, provided it lies on the map.
     */
    public static Specification<CompositeAccessPoint> otherAccessPointsOnMap(Map map, SiteSurveyDomain domain) {
        return new AndSpecification(
                (Specification) new NotSpecification(
                        domain.getMyAccessPointsGroup().createSpecification()),
                new CompositeAccessPointOnMapSpecification(map));
    }
}
