/*
 * Decides what the map scale warning says, using only the selected map. A NullMap asks the user to
 * add a map, and a map whose scale is NullScale asks for a scale. Any other map needs no warning,
 * which gives null text and no icon.
 */
package com.sellenia.sitesurvey.ui.map.scaleinfo;

import com.sellenia.sitesurvey.brand.IconManager;
import com.sellenia.sitesurvey.model.map.selection.ActiveMapSelection;
import com.sellenia.survey.model.map.Map;
import com.sellenia.survey.model.map.NullMap;
import com.sellenia.survey.model.map.scale.NullScale;

import javax.swing.Icon;

public class ScaleInfo {
    
    private final ActiveMapSelection activeMapSelection;
    private final Icon warningIcon;
    
    public ScaleInfo(ActiveMapSelection activeMapSelection) {
        this.activeMapSelection = activeMapSelection;
        // The icon is loaded once here and reused for every update.
        this.warningIcon = IconManager.getIcon("warning_16x16.png");
    }
    
    public boolean isEnabled() {
        // The || short-circuits, so the scale is read only when a real map is selected.
        return isNewMapRequired() || isScaleRequired();
    }
    
    public String getText() {
        // NullMap is checked first, so when there is no map only the add-map message appears,
        // never the set-scale one.
        if (isNewMapRequired()) {
            return Messages.getString("ScaleInfo.AddMap");
        } else if (isScaleRequired()) {
            return Messages.getString("ScaleInfo.SetScale");
        } else {
            return null;
        }
    }
    
    public Icon getIcon() {
        if (isEnabled()) {
            return warningIcon;
        } else {
            return null;
        }
    }
    
    private boolean isScaleRequired() {
        return NullScale.INSTANCE.equals(getActiveMap().getScale());
    }
    
    private Map getActiveMap() {
        return activeMapSelection.getSelectedObject();
    }

    private boolean isNewMapRequired() {
        return NullMap.INSTANCE.equals(getActiveMap());
    }

}
