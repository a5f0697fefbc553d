/*
 * A Swing action that triggers a heatmap refresh and animates its own icon while refreshing is
 * possible. It follows the heatmap system's refresh-ability events, and each enable or disable
 * either starts a timer that cycles through the numbered refresh icons or stops it and shows the
 * first frame.
 */
package com.sellenia.sitesurvey.ui.heatmap;

import com.sellenia.commons.event.UpdateListener;
import com.sellenia.sitesurvey.brand.IconManager;
import com.sellenia.sitesurvey.heatmap.HeatmapSystem;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.Timer;

public class VisualizationRefreshAction extends AbstractAction {

    private static final long serialVersionUID = -563127564022343531L;

    private final HeatmapSystem heatmapSystem;
    private Timer animationTimer;
    private int iconIndex;
    /**
     * Field initializers run after super() and before the rest of the constructor, so the list is
     * filled before chooseIconNumber(0) reads it. At least icon 0 must exist, or get(0) throws.
     */
    private List<Icon> icons = getIcons();

    public VisualizationRefreshAction(HeatmapSystem heatmapSystem) {
        super(Messages.getString("VisualizationRefreshAction.title")); //$NON-NLS-1$
        chooseIconNumber(0);
        putValue(SHORT_DESCRIPTION, Messages.getString("VisualizationRefreshAction.shortDescription"));//$NON-NLS-1$
        this.heatmapSystem = heatmapSystem;
        this.heatmapSystem.addRefreshAbilityUpdateListener(createRefreshAbilityUpdateListener());
        updateEnabledState();
    }
    
    private void chooseIconNumber(int index) {
        putValue(SMALL_ICON, icons.get(index));
    }
    
    /**
     * Loads refresh_16x16-0, -1, and so on until the first name that returns MISSING_ICON, so a
     * gap in the numbering ends the list there.
     */
    private List<Icon> getIcons() {
        ArrayList<Icon> icons = new ArrayList<Icon>();
        int i = 0;
        Icon icon = tryToGetIcon(i);
        while (icon != IconManager.MISSING_ICON) {
            icons.add(icon);
            i++;
            icon = tryToGetIcon(i);
        }
        return icons;
    }

    private Icon tryToGetIcon(int i) {
        return IconManager.getIcon("refresh_16x16-" + i + ".png"); //$NON-NLS-1$ //$NON-NLS-2$
    }

    private UpdateListener createRefreshAbilityUpdateListener() {
        return new UpdateListener() {

            public void stateUpdated() {
                updateEnabledState();
            }
        };
    }

    public void actionPerformed(ActionEvent e) {
        heatmapSystem.refreshUnconditionally();
    }

    private void updateEnabledState() {
        setEnabled(heatmapSystem.isRefreshEnabled());
    }
    
    /**
     * The enabled field read here is the value super.setEnabled has just stored, so the animation
     * always follows the action's real state.
     */
    @Override
    public void setEnabled(boolean newValue) {
        super.setEnabled(newValue);
        if (enabled) {
            startAnimation();
        } else {
            stopAnimation();
        }
    }

    /**
     * Shows frame 0 again but keeps iconIndex, so the next animation continues from the frame
     * where the last one stopped.
     */
    private void stopAnimation() {
        if (animationTimer != null) {
            animationTimer.stop();
        }
        animationTimer = null;
        chooseIconNumber(0);
    }

    /**
     * Returns at once if a timer is already running, so repeated enables create one timer only.
     */
    private void startAnimation() {
        if (animationTimer != null) {
            return;
        }
        
        animationTimer = new Timer(200, new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                // Steps every 200 ms and wraps with modulo: with 8 icons, index 7 goes back to 0.
                iconIndex = (iconIndex + 1) % icons.size();
                chooseIconNumber(iconIndex);
            }
        });
        animationTimer.start();
    }
}
