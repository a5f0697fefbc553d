/*
 * Copies each access point replacement record to the model service, turning the old and new MACs
 * into strings and passing the matching mask through unchanged.
 */
package com.sellenia.sitesurvey.project.modelservice;

import com.sellenia.modelservice.AccessPointReplacement;
import com.sellenia.modelservice.imp.esx.EsxModelService;
import com.sellenia.sitesurvey.model.accesspoint.AccessPointReplacementInfo;

import java.util.List;

public class AccessPointReplacementMapper {
    
    public AccessPointReplacementMapper(List<AccessPointReplacementInfo> replacements, EsxModelService modelService) {
        this.replacements = replacements;
        this.modelService = modelService;
    }

    public void map() {
        // Records are added in list order, and an empty list adds nothing. The list is held by
        // reference, so entries added to it before map is called are included.
        for (AccessPointReplacementInfo replacementInfo : replacements) {
            AccessPointReplacement replacement = new AccessPointReplacement(replacementInfo.getOldMac().toString(), replacementInfo.getNewMac().toString(), replacementInfo.getMatchingMask());
            modelService.addAccessPointReplacement(replacement);
        }
    }
    
    private final List<AccessPointReplacementInfo> replacements;
    private final EsxModelService modelService;

}
