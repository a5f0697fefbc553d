/*
 * Builds the Swing map display: a scroll pane whose annotated viewport holds either a no-map
 * message or the JGraphics drawing inside a margin panel. Construction wires JGraphics to the
 * graphics and tooltip models, panning, zooming, repaint ticks and the coordinate model. Listeners
 * then swap the viewport content when the active map selection changes and toggle the scroll bars
 * when zoom-to-fit turns on or off. Callers get the finished component and its parts through the
 * getters.
 */
package com.sellenia.sitesurvey.ui.map;

import com.sellenia.commons.event.UpdateListener;
import com.sellenia.sitesurvey.model.map.selection.ActiveMapSelection;
import com.sellenia.sitesurvey.ui.map.coordinatemodel.MapCoordinateModel;
import com.sellenia.ui.graphics.JGraphics;
import com.sellenia.ui.scrollpane.JAnnotatedViewport;
import com.sellenia.ui.scrollpane.Panner;
import com.sellenia.ui.scrollpane.ViewportWidget;
import com.sellenia.ui.tooltip.TooltipModel;
import com.sellenia.ui.transform.SwingViewPort;
import com.sellenia.ui.transform.ZoomController;
import com.sellenia.ui.transform.Zoomer;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.TransferHandler;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;

public class SwingMapView {

    /**
     * Empty space in pixels below and above the drawing when margins are used; their sum, 32 + 26
     * = 58, equals the inset given to the zoom viewport.
     */
    private static final int BOTTOM_MARGINAL = 32;
    private static final int TOP_MARGINAL = 26;

    private final MapViewModel mapViewModel;
    private final ScaleEditorComponentController componentController;
    private final JComponent component;
    /**
     * Assigned inside createScrollPane, which the constructor calls, so the setters and getters
     * that use it see it set.
     */
    private JGraphics jgraphics;
    private final MapCoordinateModel mapCoordinateModel;
    private final TooltipModel tooltipModel;
    private final List<ViewportWidget> widgets;
    private final TransferHandler transferHandler;
    private final JFrame frame;
    private JViewport viewPort;

    public SwingMapView(MapViewModel mapViewModel, MapCoordinateModel mapCoordinateModel,
            TooltipModel tooltipModel, List<ViewportWidget> widgets, TransferHandler transferHandler, JFrame frame) {
        this(mapViewModel, mapCoordinateModel, tooltipModel, widgets, transferHandler, frame, true);
    }

    public SwingMapView(MapViewModel mapViewModel, MapCoordinateModel mapCoordinateModel,
            TooltipModel tooltipModel, List<ViewportWidget> widgets, TransferHandler transferHandler, JFrame frame,
            boolean useMargins) {
        this.mapViewModel = mapViewModel;
        this.mapCoordinateModel = mapCoordinateModel;
        this.tooltipModel = tooltipModel;
        this.frame = frame;
        // Copies the caller's list, so later changes to that list add no widgets to the viewport.
        this.widgets = new ArrayList<ViewportWidget>(widgets);
        this.transferHandler = transferHandler;
        // Must be created before createScrollPane runs, because that method hands jgraphics to
        // this controller as its parent; reversing the two would dereference a null field.
        this.componentController = new DefaultScaleEditorComponentController(
                mapCoordinateModel.getMapPresentationModel());
        this.component = createScrollPane(useMargins);
    }

    private JScrollPane createScrollPane(final boolean useMargins) {
        final JScrollPane scrollPane = new JScrollPane();
        jgraphics = new JGraphics(mapViewModel.getGraphicsModel(), tooltipModel);
        mapViewModel.setBackground(UIManager.getColor("Panel.background"));
        jgraphics.setTransferHandler(transferHandler);
        // A mouse press gives the drawing component keyboard focus, so it receives key events
        // after a click.
        jgraphics.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                jgraphics.requestFocus();
            }
        });
        componentController.setComponentParent(jgraphics);
        mapCoordinateModel.setPointConverter(jgraphics);
        // Repaints the drawing whenever the view model's repaint timer reports an update.
        mapViewModel.addRepaintTimerUpdateListener(new UpdateListener() {
            @Override
            public void stateUpdated() {
                jgraphics.repaint();
            }
        });
        Panner.enablePanningFor(jgraphics);
        final ZoomController zoomController = mapCoordinateModel.getZoomController();
        Zoomer.enableZoomingFor(jgraphics, zoomController);
        // The annotated viewport is installed before the zoom controller wraps
        // scrollPane.getViewport(), or the controller would track the scroll pane's default
        // viewport instead.
        viewPort = createViewPort();
        scrollPane.setViewport(viewPort);
        // Starts with the no-map message; the selection listener below replaces it once a map is
        // selected.
        scrollPane.setViewportView(createNoMapSelectedMessageComponent());

        // With margins the zoom viewport reserves 58 pixels, equal to TOP_MARGINAL 26 plus
        // BOTTOM_MARGINAL 32 that graphicsWithMarginal adds as border; without margins it reserves
        // 0.
        if (useMargins) {
            zoomController.setViewPort(new SwingViewPort(scrollPane.getViewport(), 58));
        }
        else {
            zoomController.setViewPort(new SwingViewPort(scrollPane.getViewport(), 0));
        }
        final ActiveMapSelection activeMapSelection = mapCoordinateModel.getActiveMapSelection();
        activeMapSelection.addSelectionUpdateListener(new UpdateListener() {
            @Override
            public void stateUpdated() {
                if (activeMapSelection.hasMapSelected()) {
                    // A new margin panel is built on each selection; adding jgraphics to it
                    // detaches it from any earlier panel, since a Swing component has only one
                    // parent.
                    scrollPane.setViewportView(graphicsWithMarginal(useMargins));
                }
                else {
                    scrollPane.setViewportView(createNoMapSelectedMessageComponent());
                }
            }
        });
        zoomController.addZoomToFitUpdatedListener(new UpdateListener() {
            @Override
            public void stateUpdated() {
                // While zoom-to-fit is active both scroll bars are suppressed; when it turns off
                // they return as needed.
                if (zoomController.isZoomToFitInViewActive()) {
                    scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
                    scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER);
                }
                else {
                    scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
                    scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
                }
            }
        });
        // Each scroll arrow step moves 15 pixels in either direction.
        scrollPane.getVerticalScrollBar().setUnitIncrement(15);
        scrollPane.getHorizontalScrollBar().setUnitIncrement(15);
        return scrollPane;
    }

    private JViewport createViewPort() {
        JAnnotatedViewport viewport = new JAnnotatedViewport(this.frame);
        for (ViewportWidget widget : widgets) {
            viewport.addWidget(widget);
        }
        return viewport;
    }

    /**
     * Replaces the handler set during construction; it applies to the drawing component only, not
     * the scroll pane.
     */
    public void setTransferHandler(TransferHandler transferHandler) {
        jgraphics.setTransferHandler(transferHandler);
    }

    private JLabel createNoMapSelectedMessageComponent() {
        JLabel noMapSelectedLabel = new JLabel();
        noMapSelectedLabel.setBackground(Color.WHITE);
        noMapSelectedLabel.setHorizontalAlignment(SwingConstants.CENTER);
        noMapSelectedLabel.setText(Messages.getString("SwingMapView.NoMapSelectedMessage"));
        return noMapSelectedLabel;
    }

    public JComponent getComponent() {
        return component;
    }

    public JGraphics getJGraphics() {
        return jgraphics;
    }

    public void setCursor(Cursor cursor) {
        jgraphics.setCursor(cursor);
    }

    public ScaleEditorComponentController getScaleEditorComponentController() {
        return componentController;
    }

    public JViewport getViewPort() {
        return viewPort;
    }

    private JComponent graphicsWithMarginal(final boolean useMargins) {
        // BorderLayout puts jgraphics, added with no constraint, in the center, so it fills the
        // space inside the border.
        JPanel panel = new JPanel(new BorderLayout());
        if (useMargins) {
            panel.setBorder(new EmptyBorder(TOP_MARGINAL, 0, BOTTOM_MARGINAL, 0));
        }
        else {
            panel.setBorder(new EmptyBorder(0, 0, 0, 0));
        }
        panel.add(jgraphics);
        return panel;
    }

}
