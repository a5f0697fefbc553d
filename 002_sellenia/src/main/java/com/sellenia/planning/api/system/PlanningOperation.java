package com.sellenia.planning.api.system;

/**
 * What a planning run does.
 */
public enum PlanningOperation {

    /** Places access points on empty floors and assigns their channels. */
    GREENFIELD_AP_PLACEMENT,

    /** Adds access points to the existing ones and assigns channels to all. */
    AP_PLACEMENT,

    /** Assigns channels to the existing access points only. */
    CHANNEL_ASSIGNMENT,

    /** Turns off radios of the existing access points that are not needed. */
    DISABLE_RADIOS;

    public static boolean isApPlacement(PlanningOperation operation) {
        return operation == GREENFIELD_AP_PLACEMENT || operation == AP_PLACEMENT;
    }

    /**
     * @return true when the run starts without the existing access points
     */
    public static boolean isGreenfield(PlanningOperation operation) {
        return operation == GREENFIELD_AP_PLACEMENT;
    }

    public static boolean isChannelAssignment(PlanningOperation operation) {
        return operation == GREENFIELD_AP_PLACEMENT || operation == AP_PLACEMENT || operation == CHANNEL_ASSIGNMENT;
    }

    /**
     * @return true when the run needs the survey topology (slots) of the existing access points
     */
    public static boolean requiresTopology(PlanningOperation operation) {
        return operation == CHANNEL_ASSIGNMENT || operation == DISABLE_RADIOS;
    }

    /**
     * @return true when the walls and areas of the floors must be analysed for the run
     */
    public static boolean requiresEnvironmentAnalysis(PlanningOperation operation) {
        return isApPlacement(operation) || operation == DISABLE_RADIOS;
    }
}
