/*
 * Describes one choice of which ranked access point's signal a layer shows: a localized title plus
 * a zero-based rank.
 */
package com.sellenia.sitesurvey.heatmap.options;

import java.util.ArrayList;
import java.util.List;

public class NthStrongestSignalStrengthLayerOption {

    private final String title;
    private final int nthAccessPointCounted;

    /**
     * Ranks 0, 1 and 2 stand for the strongest, second and third strongest access points, in that
     * list order.
     */
    public static List<NthStrongestSignalStrengthLayerOption> createDefaultOptions() {
        List<NthStrongestSignalStrengthLayerOption> options = new ArrayList<NthStrongestSignalStrengthLayerOption>();
        options.add(new NthStrongestSignalStrengthLayerOption(Messages.getString("NthStrongestSignalStrengthLayerOption.Strongest"), 0));
        options.add(new NthStrongestSignalStrengthLayerOption(Messages.getString("NthStrongestSignalStrengthLayerOption.SecondStrongest"), 1));
        options.add(new NthStrongestSignalStrengthLayerOption(Messages.getString("NthStrongestSignalStrengthLayerOption.ThridStrongest"), 2));
        return options;
    }

    public NthStrongestSignalStrengthLayerOption(String title, int nthAccessPointCounted) {
        this.title = title;
        this.nthAccessPointCounted = nthAccessPointCounted;
    }

    public int getNthAccessPointCounted() {
        return nthAccessPointCounted;
    }

    /**
     * The title is what a combo box renders for this option, since the default renderer shows
     * toString().
     */
    @Override
    public String toString() {
        return title;
    }

}
