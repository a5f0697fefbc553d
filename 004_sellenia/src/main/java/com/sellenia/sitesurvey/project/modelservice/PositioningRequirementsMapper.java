/*
 * Copies four positioning requirements from the requirements model into the ESX model service:
 * area accuracy, map accuracy, average positioning error and quality. Each value is unwrapped to a
 * plain number, and quality is converted with doubleValue.
 */
package com.sellenia.sitesurvey.project.modelservice;

import com.sellenia.modelservice.imp.esx.EsxModelService;
import com.sellenia.sitesurvey.model.requirements.PositioningRequirementsModel;

public class PositioningRequirementsMapper {

    private final PositioningRequirementsModel from;
    private final EsxModelService to;


    public PositioningRequirementsMapper(PositioningRequirementsModel from, EsxModelService to) {
        this.from = from;
        this.to = to;
    }

    public void mapRequirements() {
        to.setAreaAccuracy(from.getAreaAccuracy().getValue());
        to.setMapAccuracy(from.getMapAccuracy().getValue());
        to.setAveragePositioningError(from.getAveragePositioningError().getValue());
        to.setQuality(from.getQuality().doubleValue());

    }


}
