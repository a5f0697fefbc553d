/*
 * Builds the map screen: the map drawn by SwingMapView sits at the bottom of a JLayeredPane, with
 * a signal panel on the left and a help panel on the right above it, each shown or hidden by its
 * own DrawerButton. The constructor turns on zoom-to-fit, creates the map view with the tooltip
 * model from createTooltipModel, and then hands it to createComponent, which wires listeners and
 * stacks the layers. Later sizing goes through updateContents, called both by the pane's layout
 * manager and by an ancestor-resize listener. It stretches the map to the pane, gives both panels
 * full height and moves the buttons and the open help panel. The anonymous listeners and Point
 * subclasses share state by capturing the final panels, buttons and pane.
 */
package com.sellenia.stimpy.app;

import com.sellenia.sitesurvey.SiteSurveyApplication;
import com.sellenia.sitesurvey.heatmap.type.HeatmapType;
import com.sellenia.sitesurvey.ui.map.SwingMapView;
import com.sellenia.stimpy.app.list.SignalPanel;
import com.sellenia.stimpy.app.map.AccessPointSelectionListener;
import com.sellenia.ui.graphics.JGraphics;
import com.sellenia.ui.tooltip.TooltipModel;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.HierarchyBoundsAdapter;
import java.awt.event.HierarchyEvent;
import java.awt.event.MouseWheelListener;
import java.util.Collections;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLayeredPane;
import javax.swing.JViewport;

public class MapView {
    private final SiteSurveyApplication application;
    private final AccessPointSelectionListener apSelectionListener;
    private final JComponent component;
    private final SwingMapView swingMapView;

    public MapView(final SiteSurveyApplication application, final JFrame mainFrame) {
        this.application = application;
        apSelectionListener = new AccessPointSelectionListener(application);
        // Set on the shared coordinate model before the map view is built on that same model.
        application.getMapCoordinateModel().getZoomController().setZoomToFitActive(true);
        swingMapView =
                new SwingMapView(application.getMapViewModel(), application.getMapCoordinateModel(),
                        createTooltipModel(), Collections.emptyList(), null,
                        mainFrame, false);
        // Must run last: createComponent uses apSelectionListener and application, both assigned
        // above.
        component = createComponent(swingMapView);
    }

    public JComponent getComponent() {
        return component;
    }

    public JViewport getViewPort() {
        // ScreenShotButton paints this viewport to make its image, so the screenshot shows only
        // what the viewport currently shows.
        return swingMapView.getViewPort();
    }

    /**
     * Combines access point tooltips with heatmap tooltips; see MapViewTooltipModel.
     */
    private TooltipModel createTooltipModel() {
        return new MapViewTooltipModel(application.getDomain().getCompositeAccessPointRepository(),
                application.getMapCoordinateModel().getMapPresentationModel(),
                application.getHeatmapSystem().getHeatmapPublisher());
    }

    /**
     * Walks the array returned by getMouseWheelListeners, so removing each listener from g inside
     * the loop does not change what is being iterated.
     */
    private void removeMouseWheelListeners(JGraphics g) {
        MouseWheelListener[] listeners = g.getMouseWheelListeners();
        for (int i = 0; i < listeners.length; i++) {
            MouseWheelListener listener = listeners[i];
            g.removeMouseWheelListener(listener);
        }
    }

    private JComponent createComponent(SwingMapView swingMapView) {
        JGraphics g = swingMapView.getJGraphics();
        // Runs before the hover listener and tool bindings are added, so only wheel listeners
        // present at this moment are dropped; any added by bind on the next lines stay.
        removeMouseWheelListeners(g);
        g.addMouseMotionListener(apSelectionListener.createMouseMotionListener(g));
        application.getToolSystem().bind(swingMapView.getJGraphics());

        HeatmapType selectedHeatmapType =
                application.getHeatmapSystem().getTypeSelection().getSelectedObject();
        final JComponent signalPanel =
                new SignalPanel(application, selectedHeatmapType, application.getTimeSource(),
                        this).getComponent();
        JComponent mapViewComponent = swingMapView.getComponent();
        final JLayeredPane pane = new JLayeredPane();
        // Layer 0 holds the map; everything added at layer 1 paints above it.
        addComponentToLayeredPaneAtIndex(mapViewComponent, 0, pane);
        mapViewComponent.setLocation(0, 0);
        addComponentToLayeredPaneAtIndex(signalPanel, 1, pane);
        signalPanel.setLocation(0, 0);
        // 15 pixels wide, and only as tall as the signal panel is right now;
        // updateLocationAndHeight in updateContents sets the real height on each layout.
        final Dimension drawerButtonSize = new Dimension(15, signalPanel.getSize().height);
        // The open position tracks the signal panel's preferred width through the overriding getX;
        // the closed position is the pane's left edge.
        final DrawerButton signalPanelButton =
                new DrawerButton(drawerButtonSize, createSignalPanelButtonOpenLocation(signalPanel),
                        new Point(0, 0), DrawerButton.ButtonSide.LEFT);

        signalPanelButton.addDrawerListener(new DrawerListener() {
            public void stateChanged(DrawerState state) {
                signalPanel.setVisible(state.isOpen());
            }

        });
        addComponentToLayeredPaneAtIndex(signalPanelButton, 1, pane);

        final JComponent helpPanel = new HelpPanel(pane).getComponent();
        addComponentToLayeredPaneAtIndex(helpPanel, 1, pane);
        // The pane was just created and has width 0 here, so a help panel with preferred width 200
        // starts at x = -200; the open listener and updateContents move it once the pane has a
        // real size.
        final Point helpPanelOpenLocation =
                new Point(pane.getWidth() - helpPanel.getPreferredSize().width, 0);
        helpPanel.setLocation(helpPanelOpenLocation);

        final DrawerButton helpPanelButton =
                new DrawerButton(drawerButtonSize, createHelpButtonOpenLocation(pane, helpPanel,
                        helpPanelOpenLocation, drawerButtonSize), createHelpButtonCloseLocation(
                        pane, drawerButtonSize), DrawerButton.ButtonSide.RIGHT);
        addComponentToLayeredPaneAtIndex(helpPanelButton, 1, pane);

        helpPanelButton.addDrawerListener(new DrawerListener() {
            public void stateChanged(DrawerState state) {
                helpPanel.setVisible(state.isOpen());
                if (state.isOpen()) {
                    // Right-aligned again on each opening, because the pane width may have changed
                    // since the location was first computed.
                    helpPanel.setLocation(pane.getSize().width
                            - helpPanel.getPreferredSize().width, 0);
                }
            }
        });
        // On first start the help drawer opens at once; otherwise it starts closed.
        if (Product.getInstance().isFirstStart()) {
            helpPanelButton.changeState(DrawerState.OPEN);
        } else {
            helpPanelButton.changeState(DrawerState.CLOSED);
        }
        // Only a placeholder of 100 by 100; the real size comes from the parent through the
        // hierarchy listener below.
        final Dimension initialSize = new Dimension(100, 100);
        pane.setPreferredSize(initialSize);
        pane.setSize(initialSize);
        pane.setMinimumSize(initialSize);
        pane.setLayout(new BaseLayoutManager() {
            public void layoutContainer(Container parent) {
                updateContents(signalPanel, mapViewComponent, signalPanelButton, helpPanel,
                        helpPanelButton, pane.getSize());
            }

        });
        pane.addHierarchyBoundsListener(new HierarchyBoundsAdapter() {
            public void ancestorResized(HierarchyEvent e) {
                // The pane takes its parent's full size, and updateContents then spreads that size
                // to every layer.
                pane.setSize(pane.getParent().getSize());
                updateContents(signalPanel, mapViewComponent, signalPanelButton, helpPanel,
                        helpPanelButton, pane.getParent().getSize());
            }
        });
        // Gives both panels their preferred size so they have a non-zero width before the first
        // layout pass.
        signalPanel.setSize(signalPanel.getPreferredSize());
        helpPanel.setSize(helpPanel.getPreferredSize());
        return pane;
    }

    private Point createSignalPanelButtonOpenLocation(final JComponent signalPanel) {
        // The x field is fixed at the panel's width at creation, but getX is recomputed on each
        // call from the preferred width, so the two can differ.
        return new Point(signalPanel.getWidth(), 0) {
            private static final long serialVersionUID = 1L;

            public double getX() {
                return signalPanel.getPreferredSize().width;
            }

        };
    }

    private Point createHelpButtonOpenLocation(final JLayeredPane pane,
            final JComponent helpPanel, Point helpPanelOpenLocation, final Dimension buttonSize) {
        // getX is recomputed on each call: pane width 800, help panel preferred width 200 and
        // button width 15 give 800 - 200 - 15 = 585.
        return new Point(helpPanelOpenLocation.x - buttonSize.width, 0) {
            private static final long serialVersionUID = 1L;

            public double getX() {
                return pane.getSize().width - helpPanel.getPreferredSize().width
                        - buttonSize.width;
            }

        };
    }

    private Point createHelpButtonCloseLocation(final JLayeredPane pane, final Dimension buttonSize) {
        // Keeps the button flush with the right edge: a pane 800 wide and a button 15 wide give x
        // = 785 on every getX call.
        return new Point(pane.getWidth() - buttonSize.width, 0) {
            private static final long serialVersionUID = 1L;

            public double getX() {
                return pane.getWidth() - buttonSize.width;
            }

        };
    }

    private void addComponentToLayeredPaneAtIndex(JComponent component, int layerIndex,
            JLayeredPane pane) {
        // The component is added first and then moved to its layer; a higher layer index paints
        // above a lower one.
        pane.add(component);
        pane.setLayer(component, layerIndex);
    }

    /**
     * Width comes from the panel's preferred size and height from the parent: preferred 220 by 300
     * inside a 1024 by 768 parent becomes 220 by 768.
     */
    private void resizePanel(JComponent panel, Dimension parentSize) {
        Dimension d = new Dimension();
        d.setSize(panel.getPreferredSize().getWidth(), parentSize.getHeight());
        panel.setSize(d);
        panel.revalidate();
    }

    /**
     * Buttons are moved after the panels are resized, so an open help panel is placed against its
     * button's new position.
     */
    private void updateContents(JComponent signalPanel, JComponent mapViewComponent,
            DrawerButton signalPanelButton, JComponent helpPanel, DrawerButton helpPanelButton,
            Dimension parentSize) {
        mapViewComponent.setSize(parentSize);
        resizePanel(signalPanel, parentSize);
        resizePanel(helpPanel, parentSize);
        signalPanelButton.updateLocationAndHeight(parentSize.height);
        helpPanelButton.updateLocationAndHeight(parentSize.height);
        if (helpPanelButton.getState().isOpen()) {
            // The open help panel starts just right of its button: a button at x 585 and 15 wide
            // puts the panel at x 600.
            helpPanel.setLocation(helpPanelButton.getLocation().x + helpPanelButton.getSize().width,
                    0);
        }
    }

}
