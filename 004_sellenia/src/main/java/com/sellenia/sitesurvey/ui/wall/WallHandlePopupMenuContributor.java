/*
 * Adds a wall-type submenu to the handle popup menu when the selected handles cover whole wall
 * segments. Selected wall point handles are turned into wall points, segments whose two ends are
 * both among them are kept, and the kept segments' current types decide which radio item is
 * ticked. Each item carries a ChangeWallTypeAction for the kept segments; with no such segment
 * nothing is contributed.
 */
package com.sellenia.sitesurvey.ui.wall;

import com.sellenia.commons.iterator.Elements;
import com.sellenia.sitesurvey.command.CommandExecutor;
import com.sellenia.sitesurvey.model.walls.WallPoint;
import com.sellenia.sitesurvey.model.walls.WallSegment;
import com.sellenia.sitesurvey.model.walls.WallType;
import com.sellenia.sitesurvey.service.wall.WallService;
import com.sellenia.sitesurvey.ui.handle.Handle;
import com.sellenia.sitesurvey.ui.handle.HandlePopupMenuContributor;
import com.sellenia.sitesurvey.ui.handle.HandleSystem;
import com.sellenia.ui.action.NoOpAction;
import com.sellenia.ui.menu.PopupMenuBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.JMenuItem;
import javax.swing.JRadioButtonMenuItem;

public class WallHandlePopupMenuContributor implements HandlePopupMenuContributor {

    private final WallService wallService;
    private final CommandExecutor commandExecutor;

    public WallHandlePopupMenuContributor(WallService wallService, CommandExecutor commandExecutor) {
        this.wallService = wallService;
        this.commandExecutor = commandExecutor;
    }
    
    public void contribute(PopupMenuBuilder builder, HandleSystem handleSystem) {
        List<WallPoint> wallPoints = selectedWallPoints(handleSystem);
        List<WallSegment> selectedSegments = selectedSegments(wallPoints);
        Set<WallType> selectedWallTypes = selectedWallTypes(selectedSegments);
        // Only segments with both end points selected count, so selecting a single wall point adds
        // no menu.
        if (!selectedSegments.isEmpty()) {    
            builder.beginGroup();
        
            builder.beginPopupGroup(new NoOpAction(Messages.getString("WallHandlePopupMenuContributor.ChangeWallTypeActionName")));
            // Options come from the service's type selection model, giving one radio item per
            // available type in that order.
            List<WallType> wallTypes = wallService.getTypeSelectionModel().getOptions();
            for (WallType wallType : wallTypes) {
                builder.add(createMenuItemForWallType(selectedSegments, selectedWallTypes, wallType));
            }
            builder.endPopupGroup();
            builder.endGroup();
        }
    }
    
    private Set<WallType> selectedWallTypes(List<WallSegment> selectedSegments) {
        Set<WallType> wallTypes = new HashSet<WallType>();
        for (WallSegment wallSegment : selectedSegments) {
            wallTypes.add(wallSegment.getType());
        }
        return wallTypes;
    }
    
    private JMenuItem createMenuItemForWallType(List<WallSegment> selectedSegments, Set<WallType> selectedWallTypes, WallType wallType) {
        // A tick appears only when all selected segments share one type and this item is that
        // type. Example: two segments of type X tick X; one X and one Y tick nothing.
        boolean shouldDisplayTick = selectedWallTypes.size() == 1 && selectedWallTypes.contains(wallType);
        ChangeWallTypeAction action = new ChangeWallTypeAction(selectedSegments, wallType, commandExecutor);
        // The item is built with the action's name as text and the tick state, then setAction
        // binds clicks to the type change.
        JRadioButtonMenuItem radioButtonMenuItem = new JRadioButtonMenuItem((String) action.getValue(AbstractAction.NAME), shouldDisplayTick);
        radioButtonMenuItem.setAction(action);
        return radioButtonMenuItem;
    }

    private List<WallSegment> selectedSegments(List<WallPoint> selectedWallPoints) {
        // Counts, per segment, how many selected wall points it connects to; a count of 2 means
        // both ends are selected. Example: points A, B and C with segments A-B, B-C and C-D give
        // counts 2, 2 and 1, so only A-B and B-C are kept. The result follows HashMap iteration
        // order, not selection order.
        Map<WallSegment, Integer> map = new HashMap<WallSegment, Integer>();
        for (WallPoint wallPoint : selectedWallPoints) {
            Iterator<WallSegment> segmentIter = wallService.getWallSegmentRepository().findWallSegmentsConnectedTo(wallPoint);
            while (segmentIter.hasNext()) {
                WallSegment wallSegment = segmentIter.next();
                Integer wallPointsPerSegment = map.get(wallSegment);
                if (wallPointsPerSegment == null) {
                    wallPointsPerSegment = 0;
                }
                wallPointsPerSegment += 1;
                map.put(wallSegment, wallPointsPerSegment);
            }
        }
        List<WallSegment> selectedSegments = new ArrayList<WallSegment>();
        for (Map.Entry<WallSegment, Integer> entry : map.entrySet()) {
            int wallPointsPerSegment = entry.getValue();
            if (wallPointsPerSegment == 2) {
                selectedSegments.add(entry.getKey());
            }
        }
        return selectedSegments;
    }

    private List<WallPoint> selectedWallPoints(HandleSystem handleSystem) {
        List<WallPoint> wallPoints = new ArrayList<WallPoint>();
        // Handles of other kinds are skipped, so a mixed selection contributes only its wall
        // points.
        for (Handle handle : Elements.of(handleSystem.selectedHandles())) {
            if (handle instanceof WallPointHandle) {
                WallPointHandle wallPointHandle = (WallPointHandle) handle;
                wallPoints.add(wallPointHandle.getWallPoint());
            }
        }
        return wallPoints;
    }

}
