/*
 * Turns mouse and key input into rail-drawing calls on a RailBehavior. A left single click starts
 * a rail or extends it to the clicked point. A right single click, a left double click, Enter, or
 * deactivating the tool ends a started rail. Moving the mouse updates the candidate next point,
 * and holding Control turns off both snap-to-point and snap-to-rail until it is released. Starting
 * a rail blocks visualization updates and endRail lifts the block; the layer is made visible on
 * activation and on every press.
 */
package com.sellenia.sitesurvey.ui.rails;

import com.sellenia.sitesurvey.brand.IconManager;
import com.sellenia.ui.event.MouseEvent;
import com.sellenia.ui.graphics.layers.LayerController;
import com.sellenia.ui.tool.BaseTool;

import java.awt.event.KeyEvent;

import javax.swing.Icon;

public class RailTool extends BaseTool {

    /**
     * Looked up once, when the class is loaded.
     */
    public static final String NAME = Messages.getString("RailTool.name");

    private RailBehavior       behavior;
    private final LayerController layerController;

    public RailTool(RailBehavior defaultRailBehavior, LayerController layerController) {
        this.behavior = defaultRailBehavior;
        this.layerController = layerController;
    }

    @Override
    public void activate() {
        super.activate();
        ensureLayerVisible();
    }

    @Override
    public void deactivate() {
        // A rail still being drawn is closed before the tool lets go, so it is not left open in
        // the behavior.
        if (behavior.isRailStarted()) {
            endRail();
        }
        super.deactivate();
    }

    @Override
    public void mousePressed(MouseEvent e) {
        // Every press, even one that does nothing else, makes the rail layer visible first.
        ensureLayerVisible();
        if (e.isSingleClick() && e.isLeftMouseButton()) {
            if (!behavior.isRailStarted()) {
                // Blocking starts before startRail and is lifted only in endRail, so every exit
                // must go through endRail.
                setShouldBlockVisualizationUpdates(true);
                behavior.startRail(e.getPoint());
            } else {
                behavior.continueRailTo(e.getPoint());
            }
        } else if (e.isSingleClick() && e.isRightMouseButton()) {
            if (behavior.isRailStarted()) {
                endRail();
            }
        }
    }

    private void ensureLayerVisible() {
        if (!layerController.isLayerVisible()) {
            layerController.setLayerVisible(true);
        }
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        // Unlike the other exits, this one calls endRail without first checking isRailStarted.
        if (e.isLeftMouseButton() && e.isDoubleClick()) {
            endRail();
        }
    }

    private void endRail() {
        setShouldBlockVisualizationUpdates(false);
        behavior.endRail();
    }

    @Override
    public void mouseMoved(MouseEvent e) {
        behavior.updateRailPointCandidate(e.getPoint());
    }

    @Override
    public Icon getIcon() {
        return IconManager.getIcon("rail_24x24.png");
    }

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public String getHTMLDescription() {
        return Messages.getString("RailTool.Description");
    }

    @Override
    public void keyPressed(KeyEvent e) {
        super.keyPressed(e);
        // Control disables both snaps together; releasing it in keyReleased enables both again,
        // whatever their state was before the press.
        if (e.getKeyCode() == KeyEvent.VK_CONTROL) {
            behavior.setSnapToPointEnabled(false);
            behavior.setSnapToRailEnabled(false);
        }
        if (e.getKeyCode() == KeyEvent.VK_ENTER && behavior.isRailStarted()) {
            endRail();
        }
    }

    @Override
    public void keyReleased(KeyEvent e) {
        super.keyReleased(e);
        if (e.getKeyCode() == KeyEvent.VK_CONTROL) {
            behavior.setSnapToPointEnabled(true);
            behavior.setSnapToRailEnabled(true);
        }
    }

}
