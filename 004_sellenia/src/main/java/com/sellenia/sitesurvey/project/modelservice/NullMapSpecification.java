/*
 * Specification that matches a map only when NullMap.INSTANCE considers it equal; the shared
 * INSTANCE holds no state, so one object can serve every caller.
 */
package com.sellenia.sitesurvey.project.modelservice;

import com.sellenia.commons.specification.Specification;
import com.sellenia.survey.model.map.Map;
import com.sellenia.survey.model.map.NullMap;

public class NullMapSpecification implements Specification<Map> {

    public static final NullMapSpecification INSTANCE = new NullMapSpecification();

    public boolean matches(Map map) {
        return NullMap.INSTANCE.equals(map);
    }

}
