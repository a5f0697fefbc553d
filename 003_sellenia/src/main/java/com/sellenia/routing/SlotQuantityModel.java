/*
 * Contract for a weighted model of grouped observations: it accepts single values or whole
 * statistics at a position within a range, merges another model by a factor, decays, filters and
 * clears, and exposes its groups, counts, limits and totals.
 */
package com.sellenia.routing;

public interface SlotQuantityModel {
    public boolean accept(int index,
                               int pos, float value, double range);

    public boolean accept(WeightedStatistics stats, int currentPos, double range);

    public void mergeFrom(SlotQuantityModel source, double factor);

    public ObservationGroup findGroup(int pos);
    public WeightedStatistics compute(int pos, int[] index);

    public double getTotalWeight();

    public ObservationGroup getGroup(int index);
    public int groupCount();

    public void clear();
    public int countAt(int index);
    public int limitAt(int index);

    public void filter(MatchFilter filter);
    public void decay(double d);

    public double getTotal();

    public void insert(int index, int posi, int i);
    public void remove(int index, int posi, int i);
}
