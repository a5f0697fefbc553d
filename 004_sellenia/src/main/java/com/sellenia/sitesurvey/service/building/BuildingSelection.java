/*
 * Selects a building and never reports null: when nothing is selected, or there are no options,
 * the NullBuilding placeholder stands in.
 */
package com.sellenia.sitesurvey.service.building;

import com.sellenia.sitesurvey.model.building.Building;
import com.sellenia.sitesurvey.model.building.NullBuilding;
import com.sellenia.sitesurvey.selection.BaseObjectSelection;

import java.util.List;

public class BuildingSelection extends BaseObjectSelection<Building> {

    public BuildingSelection() {
        select(NullBuilding.INSTANCE);
    }

    /**
     * When the options are empty, the NullBuilding placeholder is selected. A current selection
     * that is still among the options is kept. Otherwise the first option is selected; for
     * example, with [A, B] and C selected, A becomes selected.
     */
    @Override
    public void setOptions(List<Building> newOptions) {
        super.setOptions(newOptions);
        if (newOptions.size() == 0) {
            select(NullBuilding.INSTANCE);
        } else if (newOptions.contains(getSelectedObject())) {
            return;
        } else {
            select(newOptions.get(0));
        }
    }

    @Override
    public Building getSelectedObject() {
        Building selectedBuilding = super.getSelectedObject();
        if (selectedBuilding == null) {
            return NullBuilding.INSTANCE;
        }
        return selectedBuilding;
    }

    public boolean hasBuildingSelected() {
        return !getSelectedObject().equals(NullBuilding.INSTANCE);
    }

}
