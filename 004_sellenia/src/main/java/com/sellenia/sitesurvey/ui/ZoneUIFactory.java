/*
 * Builds a sortable Swing table of zones, passes the rows the user selects to a
 * ZoneTableSelection, and offers a right-click menu that deletes the selected zones. The table
 * model is created once in the constructor, and every table this factory builds shares that model.
 * Deletion runs one AtomicOperationCommand per zone through the CommandExecutor and then empties
 * the selection.
 */
package com.sellenia.sitesurvey.ui;

import com.sellenia.entity.commands.AtomicOperationCommand;
import com.sellenia.sitesurvey.command.CommandExecutor;
import com.sellenia.sitesurvey.model.zone.Zone;
import com.sellenia.sitesurvey.model.zone.ZoneRepository;
import com.sellenia.sitesurvey.selection.ZoneTableSelection;
import com.sellenia.sitesurvey.ui.repository.RepositoryTableModel;
import com.sellenia.sitesurvey.ui.zone.ZoneTableModelFactory;

import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableRowSorter;

public class ZoneUIFactory  {
    private final ZoneRepository zoneRepository;
    private final CommandExecutor commandExecutor;
    private final RepositoryTableModel<Zone> zoneTableModel;

    
    public ZoneUIFactory(ZoneRepository zoneRepository, 
            CommandExecutor commandExecutor) {
        this.zoneRepository = zoneRepository;
        this.commandExecutor = commandExecutor;
        // Built once here, so each table created by createTabbedScrollableZoneTable views the same
        // model instance.
        zoneTableModel = new ZoneTableModelFactory(zoneRepository, commandExecutor).create();
    }

    JComponent createTabbedScrollableZoneTable(final ZoneTableSelection zoneTableSelection) {
        final JTable table = new JTable(zoneTableModel);
        TabbedTableFactory.fixCellEditorsForTable(table);
        // With a row sorter installed, view row indices can differ from model indices, which is
        // why the selection listener converts them.
        table.setRowSorter(new TableRowSorter<>(zoneTableModel));
        final ListSelectionModel selectionModel = table.getSelectionModel();
        selectionModel.addListSelectionListener(new ListSelectionListener() {
            
            @Override
            public void valueChanged(ListSelectionEvent e) {
                // Skips the intermediate events fired while a drag selection is still changing, so
                // the zone selection is updated once, when the selection settles.
                if (e.getValueIsAdjusting())
                    return;
                // An empty table selection clears the zone selection.
                if (!selectionModel.isSelectionEmpty()) {
                    // The selection may be non-contiguous, so the loop scans from the lowest to
                    // the highest selected row and keeps only rows that are actually selected; for
                    // example, with rows 1 and 4 selected it visits 1 to 4 and collects rows 1 and
                    // 4.
                    int max = selectionModel.getMaxSelectionIndex();
                    int min = selectionModel.getMinSelectionIndex();
                    List<Zone> zones = new ArrayList<Zone>();
                    for (int i = min; i <= max; i++) {
                        if (selectionModel.isSelectedIndex(i)) {
                            // Without this conversion, a sorted table would map a visible row to
                            // the wrong zone in the model.
                            int modelIndex = table.convertRowIndexToModel(i);
                            zones.add(zoneTableModel.getEntity(modelIndex));
                        }
                    }
                    zoneTableSelection.select(zones);
                } else {
                    zoneTableSelection.select(ZoneTableSelection.EMPTY_ZONE_LIST);
                }
            }
        });
        table.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                // The popup trigger is checked on both press and release because platforms differ
                // on which of the two mouse events carries it.
                considerShowingPopupMenu(e);
            }
            @Override
            public void mouseReleased(MouseEvent e) {
                considerShowingPopupMenu(e);
            }

            public void considerShowingPopupMenu(MouseEvent e) {
                if (e.isPopupTrigger()) {
                    // A new menu and action are built on each trigger, and each action captures
                    // the selection object passed to the factory method.
                    JPopupMenu popupMenu = new JPopupMenu();
                    AbstractAction deleteZonesAction = new AbstractAction() {
                        @Override
                        public void actionPerformed(ActionEvent e) {
                            // Deletes whatever the zone selection holds when the item is chosen,
                            // not the row under the mouse pointer.
                            deleteZones(zoneTableSelection);
                        };
                    };
                    deleteZonesAction.putValue(Action.NAME, Messages.getString("ZoneUIFactory.deleteZonesActionName"));
                    popupMenu.add(deleteZonesAction);
                    popupMenu.show(table, e.getX(), e.getY());
                }
            }
        });
        return new JScrollPane(table);
    }
    
    private void deleteZones(ZoneTableSelection zoneTableSelection) {
        // Each zone is removed in its own atomic command, so every removal is a separate execution
        // through the executor.
        for (final Zone zone : zoneTableSelection.getSelection()) {
            commandExecutor.executeIgnoringException(new AtomicOperationCommand(new Runnable() {
                @Override
                public void run() {
                    zoneRepository.remove(zone);
                }
            }));
        }
        // Afterwards the selection is reset to the empty list, so it no longer holds the removed
        // zones.
        zoneTableSelection.select(ZoneTableSelection.EMPTY_ZONE_LIST);
    }
}
