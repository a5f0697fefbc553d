package com.sellenia.signalsource;

import com.sellenia.modelservice.ModelService;
import com.sellenia.oui.OuiMap;
import com.sellenia.signalsource.matcher.CiscoAccessPointBasedMatcher;
import com.sellenia.signalsource.matcher.CiscoClientBasedMatcher;
import com.sellenia.signalsource.matcher.IdenticalMacMatcher;
import com.sellenia.signalsource.matcher.ReplacedAccessPointMatcher;

import java.util.ArrayList;
import java.util.List;

public class SourceObservationMatcherFactory {
    List<SourceObservationMatcher> matchers = new ArrayList<>();

    public SourceObservationMatcherFactory(ModelService modelService, OuiMap ouiMap) {
        // Matchers are tried in this order for each model observation. The order affects result
        // order only within a quality group.
        matchers.add(new ReplacedAccessPointMatcher(modelService, ouiMap));
        matchers.add(new CiscoClientBasedMatcher(ouiMap));
        matchers.add(new CiscoAccessPointBasedMatcher(ouiMap));
        matchers.add(new IdenticalMacMatcher(ouiMap));
    }

    /**
     * Constructs a matcher factory using a single matcher.
     * @param matcher the matcher to use.
     */
    protected SourceObservationMatcherFactory(SourceObservationMatcher matcher) {
        matchers.add(matcher);
    }

    /**
     * @param allMatchers matchers to use.
     */
    protected SourceObservationMatcherFactory(List<SourceObservationMatcher> allMatchers) {
        matchers.addAll(allMatchers);
    }
    
    /**
     * Returns the matchers that are applicable to the given observation. 
     * 
     * @param newObservation
     * @return the applicable matchers, possibly empty
     */
    List<SourceObservationMatcher> getMatchers(SourceObservation newObservation) {
        // The matcher list is shared across calls, and filtering happens again for each new
        // observation.
        List<SourceObservationMatcher> candidateMatchers = new ArrayList<>();
        
        for (SourceObservationMatcher matcher : matchers) {
            if (matcher.isApplicable(newObservation)) {
                candidateMatchers.add(matcher);
            }
        }
        
        // An empty list means the grouper finds no matches at all for this observation.
        return candidateMatchers;
    }
}
