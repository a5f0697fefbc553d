/*
 * Builds the side panel with a screenshot, undo and redo toolbar, sorting controls, and a live
 * list of access points. Each Scanning pushed to the sink goes through MeasurementSelector, and
 * every selected access point is then added to AccessPointDataList or updated in it.
 * AccessPointDataListModel turns those changes into list events. SortedListModel reorders the rows
 * with the comparator and order chosen in SortingPanel. A card layout shows a no-signals message
 * until the first scan that holds measurements.
 */
package com.sellenia.stimpy.app.list;

import com.domainlanguage.time.TimeSource;
import com.sellenia.sitesurvey.SiteSurveyApplication;
import com.sellenia.sitesurvey.heatmap.type.HeatmapType;
import com.sellenia.sitesurvey.model.accesspoint.CompositeAccessPoint;
import com.sellenia.sitesurvey.model.survey.recording.BaseRecordingBuilderListener;
import com.sellenia.sitesurvey.model.survey.scanning.Scanning;
import com.sellenia.sitesurvey.model.survey.scanning.StationMeasurement;
import com.sellenia.sitesurvey.scanning.ScanningSink;
import com.sellenia.sitesurvey.ui.edit.RedoAction;
import com.sellenia.sitesurvey.ui.edit.UndoAction;
import com.sellenia.stimpy.app.MapView;
import com.sellenia.stimpy.app.Resource;
import com.sellenia.stimpy.app.ScreenShotButton;
import com.sellenia.stimpy.app.SimpleButtonUI;
import com.sellenia.stimpy.app.list.sorting.SortedListModel;

import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.util.Comparator;
import java.util.Map;
import java.util.Map.Entry;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.KeyStroke;
import javax.swing.SortOrder;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import net.miginfocom.swing.MigLayout;

public class SignalPanel {
    private final JComponent component;

    public SignalPanel(final SiteSurveyApplication application,
                       final HeatmapType selectedHeatmapType,
                       final TimeSource clock,
                       final MapView mapView) {
        final JPanel panel = new JPanel(new MigLayout("insets 0, fill", "[center]", "[center][center]"));

        JPanel buttons = new JPanel(new MigLayout("insets 3 1 1 1, fill, align center"));
        buttons.add(new ScreenShotButton(mapView, application.getActiveMapSelection()).getButton(), "gapright unrelated");

        final JButton undo = new JButton(new UndoAction(application.getCommandExecutor()));
        undo.setText("Undo Survey");
        undo.setToolTipText("Undo the previous survey");
        undo.setUI(new SimpleButtonUI(undo));
        buttons.add(undo);
        final JButton redo = new JButton(new RedoAction(application.getCommandExecutor()));
        redo.setUI(new SimpleButtonUI(redo));
        redo.setToolTipText("Redo the previously undone survey");
        buttons.add(redo);
        // At recording start the current enabled states are saved and both buttons are disabled.
        // At stop the saved states are put back, so undo and redo cannot be used while a survey is
        // being recorded.
        application.getSurveyRecorder().addListener(new BaseRecordingBuilderListener() {
            boolean undoState;
            boolean redoState;
            public void recordingStarted() {
                undoState = undo.isEnabled();
                redoState = redo.isEnabled();
                if (undo.isEnabled()) {
                    undo.setEnabled(false);
                }
                if (redo.isEnabled()) {
                    redo.setEnabled(false);
                }
            }
            public void recordingStopped() {
                undo.setEnabled(undoState);
                redo.setEnabled(redoState);
            }
        });
        // Registered with the global focus manager, so the undo and redo accelerators work
        // wherever focus sits inside the map view's window.
        KeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventDispatcher(
                new KeyEventDispatcher() {
            // The accelerators are read once, when the dispatcher is created; later changes to
            // ACCELERATOR_KEY on the actions are not seen.
            KeyStroke undoKeyStroke = (KeyStroke) undo.getAction().getValue(Action.ACCELERATOR_KEY);
            KeyStroke redoKeyStroke = (KeyStroke) redo.getAction().getValue(Action.ACCELERATOR_KEY);
            public boolean dispatchKeyEvent(KeyEvent e) {
                Window window = SwingUtilities.windowForComponent(mapView.getComponent());
                // Before the map view is placed in a window, or while that window lacks focus,
                // events pass through untouched.
                if (window == null) {
                    return false;
                }
                if (!window.isFocused()) {
                    return false;
                }
                // Only key presses are matched. Returning true consumes a matched press so no
                // component receives it, and false lets normal dispatch go on.
                if (e.getID() != KeyEvent.KEY_PRESSED) {
                    return false;
                }
                KeyStroke keyStroke = KeyStroke.getKeyStroke(e.getKeyCode(), e.getModifiers());
                if (keyStroke.equals(undoKeyStroke)) {
                    undo.doClick();
                    return true;
                } else if (keyStroke.equals(redoKeyStroke)) {
                    redo.doClick();
                    return true;
                }
                return false;
            }
        });
        panel.add(buttons, "wrap");
        panel.add(new JSeparator(SwingConstants.HORIZONTAL), "growx, wrap");

        final SortingPanel sortingPanel = new SortingPanel();
        panel.add(sortingPanel.getComponent(), "wrap");

        final AccessPointDataList apDataList = new AccessPointDataList();
        final AccessPointDataListModel listModel = new AccessPointDataListModel(application.getAccessPointService().getCompositeAccessPointRepository(), apDataList);
        // Wraps the unsorted model and starts in descending order with the comparator the sorting
        // panel has selected at that moment.
        final SortedListModel<AccessPointData> sortedListModel = new SortedListModel<AccessPointData>(listModel, SortOrder.DESCENDING, sortingPanel.getSelectedComparator());
        sortingPanel.addSortKeyListener(new SortKeyListener() {
            public void sortKeyChanged(Comparator<AccessPointData> key, SortOrder sortOrder) {
                sortedListModel.setComparator(key);
                sortedListModel.setSortOrder(sortOrder);
            }
        });
        // Reporting the full preferred size as the viewport size makes the scroll pane ask for
        // room for every row rather than a fixed row count.
        JList list = new JList(sortedListModel) {
            private static final long serialVersionUID = 1L;
            @Override
            public Dimension getPreferredScrollableViewportSize() {
                return getPreferredSize();
            }};
        list.setCellRenderer(new AccessPointDataCellRenderer(application.getAccessPointService(), apDataList, selectedHeatmapType, sortedListModel, clock));
        final MeasurementSelector selector = new MeasurementSelector(application.getAccessPointService());
        final JScrollPane scrollPane = new JScrollPane(list);
        final CardLayout cardLayout = new CardLayout();
        final JPanel container = new JPanel(cardLayout);
        // The warning card is added first, so CardLayout shows it at the start.
        container.add(new JLabel(Resource.getAsString("no-signals-warning.html")), "error_view");
        container.add(scrollPane, "live_view");
        application.addSink(new ScanningSink() {
            private boolean listVisible = false;
            public void push(Scanning scanning) {
                // The switch happens once: listVisible is never reset, so the list stays shown
                // even if later scans are empty.
                if (scanning.getMeasurementCount() != 0 && listVisible == false) {
                    listVisible = true;
                    cardLayout.show(container, "live_view");
                }
                Map<CompositeAccessPoint, StationMeasurement> selectedMeasurements = selector.selectMeasurementsFrom(scanning);
                for (Entry<CompositeAccessPoint, StationMeasurement> each : selectedMeasurements.entrySet()) {
                    // Access points not yet in the list are appended. Known ones receive the newly
                    // selected measurement in place, which the list reports as an update.
                    if (-1 == apDataList.indexOf(each.getKey())) {
                        apDataList.add(new AccessPointData(each.getKey(), each.getValue()));
                    } else {
                        apDataList.updateWithStationMeasurement(each.getKey(), each.getValue());
                    }
                }
            }
        });
        panel.add(container, "width 280px, height 100%");
        drainMouseEventsFrom(panel);

        this.component = panel;
    }

    /**
     * Swing sends a mouse event to the deepest component that has mouse listeners. These empty
     * listeners make the panel itself absorb clicks, motion and wheel events instead of letting
     * them reach its parent containers.
     */
    private void drainMouseEventsFrom(JPanel panel) {
        MouseAdapter dummyAdapter = new MouseAdapter(){};
        panel.addMouseListener(dummyAdapter);
        panel.addMouseMotionListener(dummyAdapter);
        panel.addMouseWheelListener(dummyAdapter);
    }

    public JComponent getComponent() {
        return component;
    }
}
