/*
 * Measures on the map with a scale meter. A left-button press starts the meter, and left-button
 * drags and the release pull its end to the pointer. Points pass through the inverse of the
 * transform before reaching the meter, and deactivating the tool clears it.
 */
package com.sellenia.sitesurvey.ui.map;

import com.sellenia.commons.geometry.transform.Transform;
import com.sellenia.sitesurvey.brand.IconManager;
import com.sellenia.ui.event.MouseEvent;
import com.sellenia.ui.tool.BaseTool;

import javax.swing.Icon;

public class MapScaleTool extends BaseTool {
    public static final String ICON_NAME = "scale_24x24.png";
    
    private final ScaleMeter meter;
    private final Transform transform;

    public MapScaleTool(ScaleMeter meter, Transform transform) {
        this.meter = meter;
        this.transform = transform;
    }

    @Override
    public String getName() {
        return Messages.getString("MapScaleTool.Name");
    }

    @Override
    public String getHTMLDescription() {
        return Messages.getString("MapScaleTool.Description");
    }

    @Override
    public Icon getIcon() {
        return IconManager.getIcon(ICON_NAME);
    }
    
    @Override
    public void deactivate() {
        // Clearing here means a measurement never carries over into the next activation.
        meter.clear();
        super.deactivate();
    }

    @Override
    public void mousePressed(MouseEvent e) {
        if (e.isLeftMouseButton()) {
            meter.startFrom(e.inverse(transform));
        }
    }

    @Override
    public void mouseDragged(MouseEvent e) {
        leftMousePullTo(e);
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        // Release uses the same pull as dragging, so the final point is where the button is let
        // go.
        leftMousePullTo(e);
    }
    
    private void leftMousePullTo(MouseEvent e) {
        if (e.isLeftMouseButton()) {
            meter.pullTo(e.inverse(transform));
        }
    }
}
