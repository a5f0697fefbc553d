/*
 * Maps mouse input onto an open-space drawing workflow whose state is held by an
 * OpenSpaceToolBehavior. A left press starts a new area with its first point; once an area is
 * started, a single left click adds the next point. A double click, a right press, or deactivating
 * the tool while drawing ends the area. While drawing, mouse movement updates the trailing point,
 * and a left drag moves a point that was just added. On activation the tool gives the behavior its
 * visualization control and makes the layer visible.
 */
package com.sellenia.sitesurvey.ui.rails;

import com.sellenia.sitesurvey.brand.IconManager;
import com.sellenia.ui.event.MouseEvent;
import com.sellenia.ui.graphics.layers.LayerController;
import com.sellenia.ui.tool.BaseTool;

import javax.swing.Icon;

public class OpenSpaceTool extends BaseTool {

    public final static String NAME = Messages.getString("OpenSpaceTool.Name");

    private final OpenSpaceToolBehavior behavior;
    private final LayerController layerController;

    public OpenSpaceTool(OpenSpaceToolBehavior behavior, LayerController layerController) {
        this.behavior = behavior;
        this.layerController = layerController;
    }

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public String getHTMLDescription() {
        return Messages.getString("OpenSpaceTool.Description");
    }

    @Override
    public Icon getIcon() {
        return IconManager.getIcon("open_space2_24x24px.png");
    }

    @Override
    public void activate() {
        super.activate();
        behavior.setVisualizationControl(getVisualizationControl());
        ensureLayerVisible();
    }

    @Override
    public void deactivate() {
        super.deactivate();
        // The area is ended only if drawing has started, so endOpenSpace is never called without
        // an area in progress.
        if (behavior.isOpenSpaceStarted()) {
            behavior.endOpenSpace();
        }
    }

    @Override
    public void mousePressed(MouseEvent e) {
        // The layer is made visible on every press, not only on activation, so the drawing shows
        // even if the layer was hidden while the tool was active.
        ensureLayerVisible();
        if (e.isLeftMouseButton()) {
            if (!behavior.isOpenSpaceStarted()) {
                behavior.addNewPoint(e.getPoint());
            }
            else if (e.isSingleClick()) {
                behavior.continueOpenSpace(e.getPoint());
            }
        } else if (e.isRightMouseButton()) {
            if (behavior.isOpenSpaceStarted()) {
                behavior.endOpenSpace();
            }
        }
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        if (e.isLeftMouseButton() && e.isDoubleClick()) {
            if (behavior.isOpenSpaceStarted()) {
                //continueOpen space in mousepressed started already so no need to
                //call here again
                behavior.endOpenSpace();
            }
        }
    }

    @Override
    public void mouseDragged(MouseEvent e) {
        // A drag does something only while the behavior reports that an added point is being
        // moved; any other left drag is ignored.
        if (e.isLeftMouseButton() && behavior.isMovingAddedPoint()) {
            behavior.moveCurrentPointTo(e.getPoint());
        }
    }

    @Override
    public void mouseMoved(MouseEvent e) {
        if (behavior.isOpenSpaceStarted()) {
            behavior.updateLastPoint(e.getPoint());
        }
    }

    private void ensureLayerVisible() {
        if (!layerController.isLayerVisible()) {
            layerController.setLayerVisible(true);
        }
    }

}
