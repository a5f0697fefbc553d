/*
 * Route filter that can also test whether an observation group matches.
 */
package com.sellenia.routing;

public interface ContextPredicate extends RouteFilter {

    boolean matches(ObservationGroup context);

}
