/*
 * What a wall type picker must provide: show a list of options, show and report the selected type,
 * and notify listeners when the selection changes.
 */
package com.sellenia.sitesurvey.ui.wall;

import com.sellenia.commons.event.UpdateListener;
import com.sellenia.sitesurvey.model.walls.WallType;

import java.util.List;

public interface WallTypeSelectionView {

    public void setOptions(List<WallType> options);

    public void setSelection(WallType selection);

    public WallType getSelection();

    public void addSelectionUpdateListener(UpdateListener updateListener);

    public void removeSelectionUpdateListener(UpdateListener updateListener);

}
