package com.sellenia.planning.api.model;

/**
 * How one planning area met its requirement in one band: the number of radios selected, whether
 * the requirement was fulfilled, and the radio counts each requirement asked for (coverage,
 * capacity, second capacity; NaN when the requirement took no part).
 */
public class AreaPlanningRequirementFulfillmentInfo {

    private final double selectedNumberOfRadios;
    private final boolean requirementFulfilled;
    private final double numberOfRadiosRequestedForCoverage;
    private final double numberOfRadiosRequestedForCapacity;
    private final double numberOfRadiosRequestedForSecondCapacity;

    public AreaPlanningRequirementFulfillmentInfo(double selectedNumberOfRadios, boolean requirementFulfilled,
            double numberOfRadiosRequestedForCoverage, double numberOfRadiosRequestedForCapacity,
            double numberOfRadiosRequestedForSecondCapacity) {
        this.selectedNumberOfRadios = selectedNumberOfRadios;
        this.requirementFulfilled = requirementFulfilled;
        this.numberOfRadiosRequestedForCoverage = numberOfRadiosRequestedForCoverage;
        this.numberOfRadiosRequestedForCapacity = numberOfRadiosRequestedForCapacity;
        this.numberOfRadiosRequestedForSecondCapacity = numberOfRadiosRequestedForSecondCapacity;
    }

    public double getSelectedNumberOfRadios() {
        return selectedNumberOfRadios;
    }

    public boolean isRequirementFulfilled() {
        return requirementFulfilled;
    }

    public double getNumberOfRadiosRequestedForCoverage() {
        return numberOfRadiosRequestedForCoverage;
    }

    @Override
    public String toString() {
        return "selected:" + selectedNumberOfRadios + " fulfilled:" + requirementFulfilled + " coverage:"
                + numberOfRadiosRequestedForCoverage + " capacity:" + numberOfRadiosRequestedForCapacity
                + " secondCapacity:" + numberOfRadiosRequestedForSecondCapacity;
    }
}
