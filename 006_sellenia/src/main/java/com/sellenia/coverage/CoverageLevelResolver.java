package com.sellenia.coverage;

import com.sellenia.routing.SlotQuantityModel;
import com.sellenia.visualization.LocationCoverageLevelMatcher;

/** Finds the "coverage level" for the current location (in other words,
  * which LocationCoverageLevelMatcher is satisfied by the current location)
  */
  
class CoverageLevelResolver {

  private LocationCoverageLevelMatcher[] matchers;
  private AccessPointCoverageFilter matcherSink;

  /** Initialises the instance variables to the given parameters.
    *
    * @param matchers an array of LocationCoverageLevelMatchers to test.
    * @param matcherSink the AccessPointCoverageFilter 
    */
  public CoverageLevelResolver(
    LocationCoverageLevelMatcher[] matchers,
    AccessPointCoverageFilter matcherSink
  ) {
    this.matchers = matchers;
    this.matcherSink = matcherSink;
  }

  /** Locates the first satifying LocationCoverageLevelMatcher in the
    * list of content criteria.
    *
    * @param accessPoints the current access point collection on which to 
    *   test the matchers.
    * @return the index of the first matching criteria, or Double.NaN if no 
    *   criteria is satisfied
    */
  public double findCoverageLevel(
    SlotQuantityModel accessPoints
  ){
    // Matchers are tried in array order and the first match wins, so earlier entries take
    // priority. An empty array yields NaN.
    for (int i = 0; i < matchers.length; i++) {
      LocationCoverageLevelMatcher matcher = matchers[i];
      // The sink is reused and pointed at each matcher before the visit, so matches() reflects
      // only this pass.
      matcherSink.setMatcher(matcher);
      accessPoints.filter(matcherSink);
      if (matcher.matches()) {
       return (double) i;
      }
    }
    return Double.NaN;
  }
  
}
