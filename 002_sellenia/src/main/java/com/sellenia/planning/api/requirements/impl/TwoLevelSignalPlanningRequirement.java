package com.sellenia.planning.api.requirements.impl;

import com.sellenia.planning.api.requirements.PlanningRequirement;

/**
 * Signal coverage on two levels: every point must hear one access point at level 1 or stronger,
 * and {@code minApLevel2Count} access points at level 2 or stronger.
 */
public class TwoLevelSignalPlanningRequirement implements PlanningRequirement {

    public static final String TYPE = "TwoLevelSignalPlanningRequirement";

    private final double minSignalLevel1_dBm;
    private final double minSignalLevel2_dBm;
    private final int minApLevel2Count;

    public TwoLevelSignalPlanningRequirement(double minSignalLevel1_dBm, double minSignalLevel2_dBm,
            int minApLevel2Count) {
        this.minSignalLevel1_dBm = minSignalLevel1_dBm;
        this.minSignalLevel2_dBm = minSignalLevel2_dBm;
        this.minApLevel2Count = minApLevel2Count;
    }

    @Override
    public String getType() {
        return TYPE;
    }

    public double getMinSignalLevel1_dBm() {
        return minSignalLevel1_dBm;
    }

    public double getMinSignalLevel2_dBm() {
        return minSignalLevel2_dBm;
    }

    public int getMinApLevel2Count() {
        return minApLevel2Count;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof TwoLevelSignalPlanningRequirement)) {
            return false;
        }
        TwoLevelSignalPlanningRequirement other = (TwoLevelSignalPlanningRequirement) obj;
        return Double.compare(minSignalLevel1_dBm, other.minSignalLevel1_dBm) == 0
                && Double.compare(minSignalLevel2_dBm, other.minSignalLevel2_dBm) == 0
                && minApLevel2Count == other.minApLevel2Count;
    }

    @Override
    public int hashCode() {
        int result = Double.hashCode(minSignalLevel1_dBm);
        result = 31 * result + Double.hashCode(minSignalLevel2_dBm);
        return 31 * result + minApLevel2Count;
    }

    @Override
    public String toString() {
        return "TwoLevelSignalPlanningRequirement level1:" + minSignalLevel1_dBm + " dBm level2:"
                + minSignalLevel2_dBm + " dBm x" + minApLevel2Count;
    }
}
