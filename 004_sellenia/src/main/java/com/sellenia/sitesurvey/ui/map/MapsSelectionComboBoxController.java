/*
 * Builds the map selection combo box and keeps its options in step with the map repository. The
 * combo box comes from a generic selection controller bound to the active map selection. This
 * class starts an options updater and adds a repository listener that re-sorts all maps by name on
 * any add, remove or update. It also installs a renderer and an editor, and both get display names
 * through extractName, which shows a localized placeholder for NullMap.
 */
package com.sellenia.sitesurvey.ui.map;

import com.sellenia.sitesurvey.command.CommandExecutor;
import com.sellenia.sitesurvey.license.features.FeatureManager;
import com.sellenia.sitesurvey.model.map.selection.ActiveMapSelection;
import com.sellenia.sitesurvey.selection.RepositorySelectionOptionsUpdater;
import com.sellenia.sitesurvey.ui.selection.SelectionComboBoxController;
import com.sellenia.survey.model.map.Map;
import com.sellenia.survey.model.map.MapRepository;
import com.sellenia.survey.model.map.NullMap;
import com.sellenia.survey.repository.RepositoryListener;

import java.awt.Component;
import java.awt.Dimension;
import java.util.Collections;
import java.util.List;

import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

public class MapsSelectionComboBoxController implements DisplayedMapNameExtractor {

    /**
     * Name set on the combo box, so the component can be found by name in the Swing tree.
     */
    public static final String MAP_SELECTION_COMPONENT_NAME = "MapSelectionComboBox";

    private final MapRepository mapRepository;
    private final ActiveMapSelection activeMapSelection;
    private final CommandExecutor commandExecutor;

    private final MapByNameComparator comparator = new MapByNameComparator();
    private SelectionComboBoxController<Map> controller;

    public MapsSelectionComboBoxController(
            MapRepository mapRepository,
            ActiveMapSelection activeMapSelection,
            CommandExecutor commandExecutor) {
        this.mapRepository = mapRepository;
        this.activeMapSelection = activeMapSelection;
        this.commandExecutor = commandExecutor;
        // Created before initListeners and initComponent, because initComponent configures the
        // combo box that this controller owns.
        controller = new SelectionComboBoxController<Map>(activeMapSelection);
        initListeners();
        initComponent();
    }

    private void initListeners() {
        // Started with NullMap.INSTANCE next to the repository and the active selection; the
        // listener below also pushes a name-sorted option list after each repository change.
        RepositorySelectionOptionsUpdater<Map> updater
                = new RepositorySelectionOptionsUpdater<Map>(mapRepository, activeMapSelection, NullMap.INSTANCE);
        updater.start();


        mapRepository.addListener(new RepositoryListener<Map>() {
            @Override
            public void elementAdded(Map addedElement) {
                resetOptions();
            }

            @Override
            public void elementRemoved(Map removedElement) {
                resetOptions();
            }

            @Override
            public void elementUpdated(Map updatedElement, String updateInfo) {
                resetOptions();
            }

            // Reloads every map and sorts the list with MapByNameComparator, so the option order
            // is rebuilt the same way whichever element changed; the changed element itself is not
            // used.
            private void resetOptions() {
                List<Map> maps = mapRepository.listAll();
                Collections.sort(maps, comparator);
                activeMapSelection.setOptions(maps);
            }
        });
    }

    public JComboBox getComponent() {
        return controller.getComponent();
    }

    private void initComponent() {
        JComboBox comboBoxComponent = controller.getComponent();
        comboBoxComponent.setName(MAP_SELECTION_COMPONENT_NAME);
        // Caps the combo box size, so layouts that honour maximum size do not stretch it.
        comboBoxComponent.setMaximumSize(new Dimension(120, 100));
        // Editable so a map name can be typed; the editor installed below wraps the default editor
        // and receives this object as its name extractor, plus the command executor.
        comboBoxComponent.setEditable(true);

        ListCellRenderer renderer = new DefaultListCellRenderer() {
            @Override
            public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
                JLabel renderer = (JLabel) super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
                renderer.setText(extractName(value));
                // The feature flag is checked on every cell render, so enabling it takes effect at
                // the next repaint without building a new renderer.
                if (shouldDisplayMapTypeIcons()) {
                    renderer.setIcon(mapTypeIcon(value));
                }
                return renderer;
            }
        };
        comboBoxComponent.setRenderer(renderer);
        comboBoxComponent.setEditor(new MapNameComboBoxEditor(comboBoxComponent.getEditor(), this, commandExecutor));
    }

    protected boolean shouldDisplayMapTypeIcons() {
        return FeatureManager.getInstance().isEnabled("Map Types");
    }

    /**
     * Expects a Map; any other value fails the cast.
     */
    protected Icon mapTypeIcon(Object value) {
        Map map = (Map) value;
        return MapTypeRepresentation.INSTANCE.iconForType(map.getType());
    }


    @Override
    public String extractName(Object value) {
        // Callers must pass a Map; NullMap, the entry used when there is nothing to select, shows
        // the localized no-maps text instead of a name.
        Map map = (Map) value;
        if (map instanceof NullMap) {
            return Messages.getString("MapsSelectionComboBoxController.NoMaps");
        }
        return map.getName();
    }
}
