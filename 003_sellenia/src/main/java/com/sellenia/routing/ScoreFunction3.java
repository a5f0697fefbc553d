package com.sellenia.routing;

/**
Function that can evaluate real scalar scores for objects
*/
public interface ScoreFunction3 {

    /**
    Evaluates the score for the given lookup
    
    @param lookup the object whose score to compute
    @param filter filter used during the evaluation
    @return the computed score
    */
    double evaluate(ValueLookup lookup, Filter2 filter);
}
