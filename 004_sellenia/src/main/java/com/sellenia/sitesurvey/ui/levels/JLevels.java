/*
 * A Swing component that paints a levels colour bar with a black vertical line for each marker.
 * The mouse adds, drags and removes markers, which a MarkerModel keeps as fractions of the width.
 * Each model change triggers a repaint, and getLevels builds a Levels from the model's limits and
 * the colour range stored by setLevels.
 */
package com.sellenia.sitesurvey.ui.levels;

import com.sellenia.commons.event.UpdateListener;
import com.sellenia.sitesurvey.heatmap.colors.ColorRange;
import com.sellenia.sitesurvey.heatmap.levels.Levels;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;

/**
 * Component for editing color levels.
 */
public class JLevels extends JComponent {

    private static final long serialVersionUID = 1L;
    private final MarkerModel markerModel = new MarkerModel();
    private ColorRange colorRange;

    public JLevels() {
        // Any model update from a mouse action repaints the component.
        UpdateListener updateListener = new UpdateListener() {
            public void stateUpdated() {
                repaint();
            }
        };
        MouseAdapter mouseAdapter = createMouseAdapter();
        addMouseListener(mouseAdapter);
        addMouseMotionListener(mouseAdapter);
        markerModel.addUpdateListener(updateListener);
    }

    protected void paintComponent(Graphics g) {
        Graphics2D g2 = (Graphics2D) g;

        // The bands are painted first, then the markers on top.
        LevelsPainter.paintLevels(g2, getLevels(), getWidth(), getHeight());

        g2.setColor(Color.BLACK);
        for (Marker marker : markerModel.getMarkers()) {
            marker.paint(g2, getWidth(), getHeight());
        }

    }

    double coordinateToMarkerValue(int x) {
        // Maps a pixel to a fraction of the width: x 120 at width 500 gives 0.24.
        return (double) x / getWidth();
    }

    private MouseAdapter createMouseAdapter() {
        return new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                int x = e.getX();
                Marker marker = markerModel.nearestMarker(x, getWidth());
                // A press within 5 pixels of the nearest marker selects that marker for dragging.
                // A press farther away, or with no markers, adds a new marker at that point, and
                // the new marker becomes selected.
                if (marker == null || marker.distanceTo(x, getWidth()) > 5) {
                    markerModel.newMarker(coordinateToMarkerValue(x));
                } else {
                    markerModel.setSelectedMarker(marker);
                }
            }

            public void mouseDragged(MouseEvent e) {
                // Does nothing when no marker is selected.
                markerModel.updateSelectedMarker(coordinateToMarkerValue(e.getX()));
            }

            public void mouseReleased(MouseEvent e) {
                // getBounds is in parent coordinates. Zeroing x and y makes it local, like the
                // event point, so the test checks whether the button was released inside the
                // component.
                Rectangle bounds = getBounds();
                bounds.x = 0;
                bounds.y = 0;
                if (!bounds.contains(e.getPoint())) {
                    // Releasing outside deletes the dragged marker. The selection is then cleared
                    // in either case.
                    markerModel.removeSelectedMarker();
                }
                markerModel.clearSelection();
            }

            public void mouseExited(MouseEvent e) {
                // Dragging out of the component hides the selected marker; mouseEntered puts it
                // back if the pointer returns.
                markerModel.removeSelectedMarker();
            }

            public void mouseEntered(MouseEvent e) {
                markerModel.addSelectedMarker();
            }
        };
    }

    public Levels getLevels() {
        // colorRange is null until setLevels has been called.
        return new Levels(markerModel.getLevels(), colorRange);
    }

    public void setLevels(Levels initialLevels) {
        markerModel.initMarkersFromLevels(initialLevels.getLevelList());
        colorRange = initialLevels.getColorRange();
    }
}
