package com.sellenia.positioning.estimate;

/**
 * Parameters of one position estimate request.
 */
public class PositionEstimateParameters {

    /** Time the estimate should refer to; negative means the latest measurement time. */
    private long timeOfInterest = -1;

    private PositionEstimateType estimateType = PositionEstimateType.UNSPECIFIED_ESTIMATE;

    /** Id of the quality requirement specification the hypotheses are checked against, or null. */
    private String qualityRequirementSpecificationID = null;

    public PositionEstimateParameters() {
    }

    public PositionEstimateParameters(long timeOfInterest, PositionEstimateType estimateType,
                                      String qualityRequirementSpecificationID) {
        this.timeOfInterest = timeOfInterest;
        this.estimateType = estimateType;
        this.qualityRequirementSpecificationID = qualityRequirementSpecificationID;
    }

    public long getTimeOfInterest() {
        return timeOfInterest;
    }

    public PositionEstimateType getEstimateType() {
        return estimateType;
    }

    public String getQualityRequirementSpecificationID() {
        return qualityRequirementSpecificationID;
    }

    public void setQualityRequirementSpecificationID(String qualityRequirementSpecificationID) {
        this.qualityRequirementSpecificationID = qualityRequirementSpecificationID;
    }
}
