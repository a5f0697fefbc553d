package com.sellenia.planning.api.requirements;

/**
 * A requirement the plan must meet in a coverage area and band.
 */
public interface PlanningRequirement {

    /**
     * No requirement.
     */
    PlanningRequirement NONE = new PlanningRequirement() {
        @Override
        public String getType() {
            return "None";
        }

        @Override
        public String toString() {
            return "PlanningRequirement.NONE";
        }
    };

    /**
     * @return the requirement type name, as used to look requirements up
     */
    String getType();
}
