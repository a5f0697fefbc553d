/*
 * Callback given a freshly parsed domain, its binary store and the warnings raised while reading;
 * whatever it returns is passed back to the caller.
 */
package com.sellenia.sitesurvey.project;

import com.sellenia.sitesurvey.model.SiteSurveyDomain;
import com.sellenia.survey.esx.store.BinaryStore;

import java.io.IOException;
import java.util.List;

public interface DomainOperation {
    Object doWithDomain(SiteSurveyDomain domain,
                        BinaryStore binaryStore, List<DomainWarning> list) 
            throws IOException;
}
