package com.sellenia.routing;

/**
 * A species of particles of the tracking filter (for example the rail particles or the zone
 * particles): its member tribes, one per search grid, and its share of the particle population.
 */
public class Component {

    /**
     * Position of the component in the filter's component array; set by the filter.
     */
    int index;

    /** The tribes of the component, each with its transition step, score and weight. */
    final PendingItem[] members;

    /** Share of the particle population given to this component. */
    final double weight;

    public Component(PendingItem[] members, double weight) {
        this.members = members;
        this.weight = weight;
    }

    /** Number of tribes. */
    public int size() {
        return members.length;
    }

    public double getWeight() {
        return weight;
    }
}
