/*
 * Turns mouse and key input on the map into zone drawing. While no area is in progress a left
 * click either inserts a point into a nearby segment of an existing zone or starts a new area;
 * once an area is started, each left click adds a point or, with Ctrl held, may close the area.
 * The ZoneBehavior holds the area being drawn, while the ZonePointInsertionBehavior handles
 * inserting and dragging points of existing zones, driven by mouseDragged and mouseReleased.
 * Enter, a right click, a left double click and deactivation all end the current area.
 */
package com.sellenia.sitesurvey.ui.zone;

import com.sellenia.commons.geometry.Point;
import com.sellenia.sitesurvey.brand.IconManager;
import com.sellenia.sitesurvey.model.zone.ZoneSegment;
import com.sellenia.ui.event.MouseEvent;
import com.sellenia.ui.graphics.layers.LayerController;
import com.sellenia.ui.tool.BaseTool;

import java.awt.event.KeyEvent;

import javax.swing.Icon;

public class ZoneTool extends BaseTool {

    public static final String NAME = Messages.getString("ZoneTool.name"); //$NON-NLS-1$

    private ZoneBehavior behavior;
    /**
     * Set while Ctrl is held, from keyPressed until keyReleased; only then does a click ask the
     * behavior whether it can end the area at that point.
     */
    private boolean snap = false;

    private final ZonePointInsertionBehavior zonePointInsertionBehavior;
    private final LayerController layerController;
    private final String htmlDescription;

    public ZoneTool(ZoneBehavior behavior, ZonePointInsertionBehavior zonePointInsertionBehavior, LayerController layerController, String htmlDescription) {
        this.behavior = behavior;
        this.zonePointInsertionBehavior = zonePointInsertionBehavior;
        this.layerController = layerController;
        this.htmlDescription = htmlDescription;
    }

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public String getHTMLDescription() {
        return htmlDescription;
    }

    @Override
    public Icon getIcon() {
        return IconManager.getIcon("zone_24x24px.png");
    }

    @Override
    public void mousePressed(MouseEvent e) {
        // Runs on every press, not just on activation, so the zone layer is shown again if it was
        // hidden while the tool stayed active.
        ensureLayerVisible();
        // Only left single clicks add points; other presses fall through to the right-button check
        // or are ignored.
        if (e.isLeftMouseButton() && e.isSingleClick()) {
            if (isFirstPoint()) {
                addPointToExistingZoneOrStartNewZone(e.getPoint());
            } else {
                addPointToZoneOrEndZone(e.getPoint());
            }
        } else if (e.isRightMouseButton()) {
            behavior.endArea();
        }
    }

    private void addPointToZoneOrEndZone(Point<Double> point) {
        if (snapAllowed()) {
            // With snapping on, a click the behavior accepts as an end closes the area instead of
            // adding a vertex; without Ctrl the same click is always added as a point.
            if (behavior.canEndNear(point)) {
                behavior.endArea();
            } else {
                behavior.addPoint(point);
            }
        } else {
            behavior.addPoint(point);
        }
    }

    private void addPointToExistingZoneOrStartNewZone(Point<Double> point) {
        ZonePointInsertion insertion = zonePointInsertionBehavior.createInsertion(point);
        if (insertion.isPossible()) {
            Point<Double> pointOnSegment = zonePointInsertionBehavior.getNearestPointOnSegment(insertion.getSegment(), point);
            
            //In most cases pointOnSegment is near point
            //so to avoid adding ZonePoint to the segment end point, we check if point is aligned with
            //segment end point first
            if(!isOnEndPoint(insertion.getSegment(), point)){
                // The projected point, not the raw click, is inserted, so the new vertex lies on
                // the segment; when the click equals an end point exactly, nothing is inserted and
                // no new area is started.
                zonePointInsertionBehavior.addPointToZoneSegment(insertion.getSegment(), pointOnSegment);
            }
        } else {
            // No segment qualifies, so the click goes to the behavior as the first point of a new
            // area.
            behavior.addPoint(point);
        }
    }

    private boolean isOnEndPoint(ZoneSegment segment, Point<Double> point) {
        // Uses equals on the raw clicked point, so it matches only an exact coordinate hit, not a
        // nearby one.
        return segment.getP1().getPoint().equals(point) || segment.getP2().getPoint().equals(point);
    }

    private boolean snapAllowed() {
        return snap;
    }

    private boolean isFirstPoint() {
        return !behavior.isAreaStarted();
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        if (e.isDoubleClick() && e.isLeftMouseButton()) {
            behavior.endArea();
        }
    }

    @Override
    public void mouseMoved(MouseEvent e) {
        // The candidate point follows the cursor only while an area is in progress; before the
        // first click, mouse moves are ignored.
        if (!isFirstPoint()) {
            behavior.updateCandidatePoint(e.getPoint());
        }
    }

    @Override
    public void mouseDragged(MouseEvent e) {
        // Drags always go to the insertion behavior, whether or not an area is being drawn.
        zonePointInsertionBehavior.moveCurrentPointTo(e.getPoint());
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        // Resets the insertion behavior at the end of each press and drag cycle.
        zonePointInsertionBehavior.reset();
    }

    @Override
    public void keyPressed(KeyEvent e) {
        if (e.getKeyCode() == KeyEvent.VK_ENTER) {
            behavior.endArea();
        }
        if (e.getKeyCode() == KeyEvent.VK_CONTROL) {
            snap = true;
        }
    }

    @Override
    public void keyReleased(KeyEvent e) {
        super.keyReleased(e);
        if (e.getKeyCode() == KeyEvent.VK_CONTROL) {
            snap = false;
        }
    }

    /**
     * Called when the Tool is brought into use
     */
    @Override
    public void activate() {
        super.activate();
        // Shows the zone layer as soon as the tool is chosen, before any click.
        ensureLayerVisible();
    }

    @Override
    public void deactivate() {
        // Leaving the tool ends any area in progress, so a half-drawn area is not carried over to
        // the next tool.
        behavior.endArea();
    }

    private void ensureLayerVisible() {
        if (!layerController.isLayerVisible()) {
            layerController.setLayerVisible(true);
        }
    }

}
