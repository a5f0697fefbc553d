/*
 * Shows the selected building as a scrolling white column of floor boxes, top floor first, under a
 * header with a 3D status label on the left and a building selection control on the right. When
 * the building service, the building selection or the length unit reports an update, the whole
 * floor column is rebuilt from the currently selected building. Edits from the floor boxes and the
 * add buttons each run as an AtomicOperationCommand through the command executor, and the view
 * does not redraw itself after them; it changes only when a registered listener fires. The
 * constructor's order matters: the selection, the header, the listeners and the editor all exist
 * before the first build.
 */
package com.sellenia.sitesurvey.ui.building;

import com.sellenia.commons.collections.CollectionUtils;
import com.sellenia.commons.event.UpdateListener;
import com.sellenia.entity.commands.AtomicOperationCommand;
import com.sellenia.image.ThumbnailService;
import com.sellenia.sitesurvey.brand.IconManager;
import com.sellenia.sitesurvey.command.CommandExecutor;
import com.sellenia.sitesurvey.model.building.Building;
import com.sellenia.sitesurvey.model.building.Floor;
import com.sellenia.sitesurvey.model.building.FloorType;
import com.sellenia.sitesurvey.model.map.selection.ActiveMapSelection;
import com.sellenia.sitesurvey.service.building.BuildingSelection;
import com.sellenia.sitesurvey.service.building.BuildingService;
import com.sellenia.sitesurvey.service.building.ThreeDeeMode;
import com.sellenia.sitesurvey.service.building.ThreeDeeStatus;
import com.sellenia.sitesurvey.ui.map.MapByNameComparator;
import com.sellenia.sitesurvey.ui.map.MapNameListCellRenderer;
import com.sellenia.sitesurvey.units.LengthUnitSelection;
import com.sellenia.survey.command.Command;
import com.sellenia.survey.model.entity.atomicOperation.AtomicAwareUpdateListener;
import com.sellenia.survey.model.map.Map;
import com.sellenia.survey.physics.Length;
import com.sellenia.ui.util.ToolTipUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Call getComponent to get the panel to embed; the view keeps its contents in step with the
 * building service from construction onward.
 */
public class BuildingView {

    /**
     * Cleared and refilled on every rebuild; each FloorBox is handed this panel and adds its own
     * components to it.
     */
    private final JPanel buildingPanel;
    private final JPanel mainPanel;
    private final ThumbnailService thumbnailService;

    protected boolean isInitialized = false;

    private final BuildingService buildingService;

    private final BuildingEditor editor;

    private final CommandExecutor commandExecutor;

    private final LengthUnitSelection lengthUnitSelection;

    /**
     * The constructor sets both icons once, and updateStatusLabel picks between them using only
     * isThreeDeeAvailable, whatever the detailed status is.
     */
    private final Icon threeDeeEnabledIcon;

    private final Icon threeDeeDisabledIcon;

    private final BuildingSelection buildingSelection;

    /**
     * Not final because createModePanel assigns it during construction; the status listeners read
     * it later.
     */
    private JLabel statusLabel;

    private final ActiveMapSelection activeMapSelection;

    public BuildingView(ThumbnailService thumbnailService, BuildingService buildingService,
            CommandExecutor commandExecutor, ThreeDeeMode threeDeeMode, LengthUnitSelection lengthUnitSelection,
            ActiveMapSelection activeMapSelection) {
        this.thumbnailService = thumbnailService;
        this.buildingService = buildingService;
        this.commandExecutor = commandExecutor;
        this.lengthUnitSelection = lengthUnitSelection;
        this.activeMapSelection = activeMapSelection;
        this.threeDeeEnabledIcon = IconManager.getIcon("help_16x16.png");
        this.threeDeeDisabledIcon = IconManager.getIcon("error_16x16.png");

        buildingPanel = new JPanel(new GridBagLayout());
        buildingPanel.setBackground(Color.WHITE);
        // Must be set before createTopPanel, which passes it to BuildingSelectionController and,
        // through updateStatusLabel, reads the selected building.
        buildingSelection = buildingService.getBuildingSelection();
        mainPanel = new JPanel(new BorderLayout());
        JPanel modePanel = createTopPanel(threeDeeMode);
        mainPanel.add(modePanel, BorderLayout.NORTH);
        JScrollPane scrollPane = new JScrollPane(buildingPanel);
        // Makes one arrow or wheel step scroll 15 pixels in either direction.
        scrollPane.getVerticalScrollBar().setUnitIncrement(15);
        scrollPane.getHorizontalScrollBar().setUnitIncrement(15);
        mainPanel.add(scrollPane, BorderLayout.CENTER);

        // The service and the selection each get their own listener instance, and both rebuild the
        // floors and refresh the status label.
        buildingService.addUpdateListener(createUpdateListener(buildingService, threeDeeMode));
        buildingSelection.addSelectionUpdateListener(createUpdateListener(buildingService, threeDeeMode));
        // The length unit needs only a floor rebuild, because the status label does not depend on
        // it.
        lengthUnitSelection.addUpdateListener(createLengthUnitListener());
        // Created before the floors are first built below, because addFloor reads it.
        editor = createEditor();
        // The first build; from here on, rebuilds happen only through the listeners.
        initFloorsFrom(getSelectedBuilding());
    }

    private JPanel createTopPanel(ThreeDeeMode threeDeeMode) {
        JPanel panel = new JPanel();
        panel.setLayout(new BorderLayout());
        panel.setBackground(Color.WHITE);
        panel.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
        panel.add(createModePanel(threeDeeMode), BorderLayout.WEST);
        // The building selection controller is given the same service, selection and executor as
        // this view, so a building choice made there comes back here through the selection
        // listener.
        JPanel buildingSelectionComponent = new BuildingSelectionController(buildingSelection, buildingService,
                commandExecutor)
                        .getComponent();
        buildingSelectionComponent.setBackground(Color.WHITE);
        panel.add(buildingSelectionComponent, BorderLayout.EAST);
        return panel;
    }

    private JComponent createModePanel(ThreeDeeMode threeDeeMode) {
        JPanel modePanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        modePanel.setBackground(Color.WHITE);
        statusLabel = new JLabel();
        updateStatusLabel(statusLabel, threeDeeMode);
        // Refreshes the label when the 3D mode reports a new status, even if the building has not
        // changed.
        threeDeeMode.addStatusListener(new UpdateListener() {

            @Override
            public void stateUpdated() {
                updateStatusLabel(statusLabel, threeDeeMode);
            }

        });
        modePanel.add(statusLabel);
        return modePanel;
    }

    private void updateStatusLabel(JLabel statusLabel, ThreeDeeMode threeDeeMode) {
        // The status is read for whatever building is selected at call time, so the label must be
        // refreshed whenever the selection changes, as the update listener does.
        ThreeDeeStatus status = threeDeeMode.getStatus(getSelectedBuilding());
        statusLabel.setHorizontalTextPosition(JLabel.RIGHT);
        // The short description is passed as the single argument to the localized pattern.
        statusLabel.setText(MessageFormat.format(Messages.getString("BuildingView.StatusLabelText"),
                status.getShortDescription()));
        statusLabel.setToolTipText(createTooltipText(status));
        statusLabel.setIcon(getIconForThreeDee(threeDeeMode.isThreeDeeAvailable()));
    }

    private Icon getIconForThreeDee(boolean isAvailable) {
        return (isAvailable) ? this.threeDeeEnabledIcon : this.threeDeeDisabledIcon;
    }

    private UpdateListener createUpdateListener(BuildingService buildingService, ThreeDeeMode threeDeeMode) {
        // Each atomic update first rebuilds the floors and then the label, so both reflect the
        // newly selected or edited building.
        return new AtomicAwareUpdateListener() {

            public void stateUpdatedAtomically() {
                initFloorsFrom(getSelectedBuilding());
                updateStatusLabel(statusLabel, threeDeeMode);
            }

        };
    }

    private UpdateListener createLengthUnitListener() {
        return new UpdateListener() {

            @Override
            public void stateUpdated() {
                // Rebuilding is needed because each FloorBox receives the length unit as a fixed
                // value when it is created.
                initFloorsFrom(getSelectedBuilding());
            }

        };
    }

    private BuildingEditor createEditor() {
        // Every operation wraps its model change in a Runnable and runs it as one atomic command,
        // so the UI is refreshed by the listeners rather than here.
        return new BuildingEditor() {

            @Override
            public void addFloorAbove(final Floor floor) {
                executeInAtomicCommand(new Runnable() {
                    @SuppressWarnings("synthetic-access")
                    @Override
                    public void run() {
                        buildingService.newFloorAbove(floor);
                    }
                });
            }

            @Override
            public void addFloorBelow(final Floor floor) {
                executeInAtomicCommand(new Runnable() {
                    @SuppressWarnings("synthetic-access")
                    @Override
                    public void run() {
                        buildingService.newFloorBelow(floor);
                    }
                });
            }

            @Override
            public void removeFloor(final Floor floor) {
                executeInAtomicCommand(new Runnable() {
                    @SuppressWarnings("synthetic-access")
                    @Override
                    public void run() {
                        buildingService.removeFloor(floor);
                    }
                });
            }

            @Override
            public void selectMap(final Floor floor, final Map map) {
                executeInAtomicCommand(new Runnable() {
                    @SuppressWarnings("synthetic-access")
                    @Override
                    public void run() {
                        buildingService.selectMapForFloor(map, floor);
                    }
                });
            }

            @Override
            public void deSelectMap(final Floor floor) {
                executeInAtomicCommand(new Runnable() {
                    @SuppressWarnings("synthetic-access")
                    @Override
                    public void run() {
                        buildingService.deselectMapForFloor(floor);
                    }
                });
            }

            @Override
            public void selectType(final Floor floor, final FloorType type) {
                executeInAtomicCommand(new Runnable() {
                    @Override
                    public void run() {
                        // The type is set on the floor object itself rather than through the
                        // building service.
                        floor.setFloorType(type);
                    }
                });
            }

            @Override
            public void setHeight(final Floor floor, final Length newHeight) {
                executeInAtomicCommand(new Runnable() {
                    @Override
                    public void run() {
                        // The floor clamps the requested height first, so an out-of-range value is
                        // stored as the clamped height instead of being rejected.
                        floor.setHeight(floor.clampFloorHeight(newHeight));
                    }
                });
            }
        };
    }

    /**
     * Picks one of three layouts: an add-building button when the selection is the null building,
     * an add-floor panel when the building has no floors, otherwise one box per floor followed by
     * glue.
     */
    private void initFloorsFrom(Building building) {
        buildingPanel.removeAll();
        if (building.isNull()) {
            buildingPanel.add(createAddBuildingButton());
        } else if (building.getNumberOfFloors() == 0) {
            buildingPanel.add(createAddFloorPanel());
        } else {
            // listFrom gives a list the code can reverse; for getFloors order A, B, C the boxes
            // are added as C, B, A.
            List<Floor> floors = CollectionUtils.listFrom(building.getFloors());
            // show the top floor first
            java.util.Collections.reverse(floors);
            for (Floor floor : floors) {
                addFloor(floor);
            }
            // The glue's weighty of 1 takes the leftover vertical space, so that space is not
            // shared out around the floor boxes.
            GridBagConstraints cc = new GridBagConstraints();
            cc.weighty = 1;
            cc.fill = GridBagConstraints.BOTH;
            buildingPanel.add(Box.createGlue(), cc);
        }
        // Validating and repainting is required because removing and adding children of a visible
        // container does not lay it out again on its own.
        buildingPanel.validate();
        buildingPanel.repaint();
    }

    private Component createAddBuildingButton() {
        JButton button = new JButton(Messages.getString("BuildingView.AddBuildingButtonText")); //$NON-NLS-1$
        button.addActionListener(new ActionListener() {
            @SuppressWarnings("synthetic-access")
            @Override
            public void actionPerformed(ActionEvent e) {
                executeInAtomicCommand(new Runnable() {
                    @SuppressWarnings("synthetic-access")
                    @Override
                    public void run() {
                        buildingService.newBuilding();
                    }
                });
            }
        });
        return button;
    }

    private JComponent createAddFloorPanel() {
        JPanel panel = new JPanel();
        panel.setBackground(Color.WHITE);
        panel.setLayout(new BorderLayout());
        // Only maps that are outside every building are offered, sorted by name.
        List<Map> maps = getPotentialMaps();
        // The list is created even when there are no maps, so the add button always has a list to
        // query; with nothing selected it falls back to an empty floor.
        JList mapList = new JList(maps.toArray(new Map[] {}));
        mapList.setCellRenderer(new MapNameListCellRenderer());
        // The label and the list appear only when there is at least one candidate map, but the add
        // button is added in every case.
        if (maps.size() > 0) {
            panel.add(new JLabel(Messages.getString("BuildingView.SelectMapsLabelText")), BorderLayout.NORTH);
            panel.add(new JScrollPane(mapList), BorderLayout.CENTER);
        }
        JButton addButton = createAddFloorButton(mapList);
        panel.add(addButton, BorderLayout.SOUTH);
        return panel;
    }

    private JButton createAddFloorButton(final JList mapList) {
        return new JButton(new AbstractAction(Messages.getString("BuildingView.AddFloorActionName")) { //$NON-NLS-1$

            @Override
            public void actionPerformed(@SuppressWarnings("unused") ActionEvent e) {
                // The selection is read when the button is clicked, inside the command, not when
                // the panel is built.
                executeInAtomicCommand(new Runnable() {
                    @SuppressWarnings("synthetic-access")
                    @Override
                    public void run() {
                        // With one or more maps selected, all of them go to newFloorsWithMaps in
                        // one call; otherwise a single floor with no map is created.
                        if (hasSelectedMaps(mapList))
                            buildingService.newFloorsWithMaps(getSelectedMaps(mapList));
                        else
                            buildingService.newFloor();
                    }

                    private boolean hasSelectedMaps(JList mapList) {
                        return mapList.getSelectedValues().length > 0;
                    }

                    private List<Map> getSelectedMaps(JList mapList) {
                        Object[] selectedValues = mapList.getSelectedValues();
                        List<Map> selectedMaps = new ArrayList<Map>();
                        for (Object selectedObject : selectedValues)
                            selectedMaps.add((Map) selectedObject);
                        return selectedMaps;
                    }

                });
            }
        });
    }

    private List<Map> getPotentialMaps() {
        List<Map> maps = this.buildingService.getAllMapsOutsideBuildings();
        // Sorts the list returned by the service in place before it is shown.
        Collections.sort(maps, new MapByNameComparator());
        return maps;
    }

    /**
     * Builds one FloorBox with the maps available for floors, all floor types, this floor's status
     * and the current length unit, all read fresh on each call.
     */
    public void addFloor(Floor floor) {
        FloorBox floorBox = new FloorBox(buildingPanel, thumbnailService, this.editor, floor,
                this.buildingService.getMapsAvailableForFloors(), this.buildingService.getAllFloorTypes(),
                this.buildingService.getFloorStatus(floor), this.lengthUnitSelection.getLengthUnit(),
                this.activeMapSelection);
        // build places the box into buildingPanel, so callers add floors in display order, top
        // floor first.
        floorBox.build();
    }

    public JComponent getComponent() {
        return mainPanel;
    }

    private void executeInAtomicCommand(Runnable runnable) {
        // The Runnable becomes the body of one AtomicOperationCommand.
        this.executeCommand(new AtomicOperationCommand(runnable));
    }

    private void executeCommand(Command command) {
        // Every command from this view goes through executeIgnoringException on the shared
        // executor.
        this.commandExecutor.executeIgnoringException(command);
    }

    private String createTooltipText(ThreeDeeStatus status) {
        String htmlDescription = status.getHtmlDescription();
        // Returns null when the HTML description is empty, which leaves the label with no tooltip
        // instead of an empty one.
        return (htmlDescription.isEmpty()) ? null : ToolTipUtil.createHtmlTooltip(htmlDescription);
    }

    private Building getSelectedBuilding() {
        // initFloorsFrom calls isNull on the result, so no selection is represented by a building
        // object that reports isNull rather than by a Java null.
        return this.buildingSelection.getSelectedObject();
    }
}
