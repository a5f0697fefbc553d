/*
 * Builds a selection of wall types whose options follow the contents of a WallTypeRepository,
 * listed by display name.
 */
package com.sellenia.sitesurvey.model.walls;

import com.sellenia.sitesurvey.selection.BaseObjectSelection;
import com.sellenia.sitesurvey.selection.RepositorySelectionOptionsUpdater;

import java.util.Comparator;

public class WallTypeSelectionModel extends BaseObjectSelection<WallType> {

    /**
     * UnknownWallType.INSTANCE is selected before the updater starts and is also passed to it as
     * the null selection. setIncludeNullSelectionInOptions(true) keeps it among the choices.
     */
    public static WallTypeSelectionModel createWallTypeSelectionModel(WallTypeRepository wallTypeRepository) {
        WallTypeSelectionModel model = new WallTypeSelectionModel();
        model.select(UnknownWallType.INSTANCE);

        RepositorySelectionOptionsUpdater<WallType> updater = new RepositorySelectionOptionsUpdater<WallType>(wallTypeRepository, model, UnknownWallType.INSTANCE, createWallTypeComparator());
        updater.setIncludeNullSelectionInOptions(true);
        updater.start();

        return model;
    }

    /**
     * Orders by String.compareTo on display names, so the order is case-sensitive; for example
     * "Zinc" sorts before "brick".
     */
    private static Comparator<WallType> createWallTypeComparator() {
        return new Comparator<WallType>() {
            @Override
            public int compare(WallType o1, WallType o2) {
                return o1.getDisplayName().compareTo(o2.getDisplayName());
            }
        };
    }

}
