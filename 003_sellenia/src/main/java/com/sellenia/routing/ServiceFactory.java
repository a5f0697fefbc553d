package com.sellenia.routing;

/**
 * A StateFactory that builds a new DefaultService on each createState call, passing every one the
 * MatchingParams reference given at construction.
 */
class ServiceFactory implements StateFactory {
    
    private MatchingParams matchingParams;
    public ServiceFactory( MatchingParams matchingParams ){
        this.matchingParams = matchingParams;
    }
    @Override
    public PairVisitor createState() {
        return new DefaultService( matchingParams );
    }


}
