package com.sellenia.sitesurvey.heatmap.levels;

import com.sellenia.sitesurvey.selection.BaseObjectSelection;

import java.util.ArrayList;

/**
 * The levels used to colour survey routes; starts with the empty levels.
 */
public class LevelsSelection extends BaseObjectSelection<Levels> {

    public LevelsSelection() {
        super(new ArrayList<Levels>(), Levels.EMPTY);
    }
}
