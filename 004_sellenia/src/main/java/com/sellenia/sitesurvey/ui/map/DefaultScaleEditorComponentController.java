/*
 * Places a single Swing component on a JGraphics parent at a map position, keeping it inside the
 * visible area. Updates are queued onto the event dispatch thread, where the component replaces
 * whatever the parent held. The map position is converted to presentation space plus the parent's
 * offsets, and the location is clamped against the viewport's view rectangle or, without a
 * viewport, the parent's bounds.
 */
package com.sellenia.sitesurvey.ui.map;

import com.sellenia.commons.geometry.Point;
import com.sellenia.sitesurvey.ui.map.presentationmodel.MapPresentationModel;
import com.sellenia.ui.graphics.JGraphics;

import java.awt.Rectangle;

import javax.swing.JComponent;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;

public class DefaultScaleEditorComponentController implements ScaleEditorComponentController {

    private JGraphics componentParent;
    private final MapPresentationModel mapPresentationModel;

    public DefaultScaleEditorComponentController(MapPresentationModel mapPresentationModel) {
        this.mapPresentationModel = mapPresentationModel;
    }

    @Override
    public void setComponentParent(JGraphics parent) {
        // Empties the previous parent first so the component does not stay behind on it.
        clear();
        componentParent = parent;
    }

    @Override
    public void updateComponent(final JComponent c, final Point<Double> position) {
        Runnable runnable = new Runnable() {

            @Override
            public void run() {
                // Checked when the task runs, not when it is queued, since the parent may have
                // been cleared or replaced in between.
                if (componentParent == null){
                    return;
                }

                // Ensures the parent holds exactly this one component.
                if (componentParent.getComponentCount() != 1 || componentParent.getComponent(0) != c) {
                    clear();
                    componentParent.add(c);
                }

                JViewport viewport = (JViewport) SwingUtilities.getAncestorOfClass(JViewport.class, componentParent);

                final Rectangle rect;
                if (viewport != null) {
                    rect = viewport.getViewRect();
                } else {
                    rect = componentParent.getBounds();
                }
                Point<Double> point = convertToComponentContentsSpace(position);
                // Only the right and bottom edges are enforced: with a view from x 0 and width 800
                // and a 120-pixel-wide component, a point at x 750 is moved to 680, while a point
                // left of the view stays where it is.
                int x = Math
                        .min(point.getX().intValue(), rect.x + rect.width - c.getWidth());
                int y = Math.min(point.getY().intValue(),
                        rect.y + rect.height - c.getHeight());
                c.setLocation(x, y);
                c.revalidate();
                c.repaint();
            }
        };

        SwingUtilities.invokeLater(runnable);
    }

    @Override
    public void clear() {
        if (componentParent == null){
            return;
        }
        componentParent.removeAll();
    }

    private Point<Double> convertToComponentContentsSpace(final Point<Double> position) {
        return componentParent.addOffsets(mapPresentationModel.convertToPresentationPoint(position));
    }
}
