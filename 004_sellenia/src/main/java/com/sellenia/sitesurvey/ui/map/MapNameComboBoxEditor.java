/*
 * Shows a map's display name in the combo box editor while keeping the Map itself as the item.
 * Reading the item back compares the edited text with the map's name. When they differ, the map is
 * renamed through the command executor before the map is returned.
 */
package com.sellenia.sitesurvey.ui.map;

import com.sellenia.entity.commands.AtomicOperationCommand;
import com.sellenia.sitesurvey.command.CommandExecutor;
import com.sellenia.survey.model.map.Map;
import com.sellenia.survey.model.map.NullMap;

import javax.swing.ComboBoxEditor;

public class MapNameComboBoxEditor extends ComboBoxEditorDecorator {

    private Map currentMap;
    private final DisplayedMapNameExtractor displayedMapNameExtractor;
    private CommandExecutor commandExecutor;

    MapNameComboBoxEditor(
            ComboBoxEditor delegate,
            DisplayedMapNameExtractor displayedMapNameExtractor,
            CommandExecutor commandExecutor) {
        super(delegate);
        this.displayedMapNameExtractor = displayedMapNameExtractor;
        this.commandExecutor = commandExecutor;
    }

    @Override
    public void setItem(Object anObject) {
        // Items must be a Map or null; any other type fails this cast.
        currentMap = (Map) anObject;
        super.setItem(extractMapName(anObject));
    }

    private String extractMapName(Object anObject) {
        // A null item gives null text to the delegate.
        if (anObject != null && anObject instanceof Map) {
            return displayedMapNameExtractor.extractName(anObject);
        }
        return null;
    }

    @Override
    public Object getItem() {
        Object superItem = super.getItem();
        // With no text or no current map, nothing is renamed and currentMap is returned unchanged.
        if (superItem != null && currentMap != null) {
            final String newName = superItem.toString();
            // For example, a map named "Floor 1" whose text was edited to "Floor 2" is renamed,
            // while a NullMap is never renamed.
            if (isCurretNameDifferentTo(newName) && isMapValidToBeRenamed()) {
                commandExecutor.executeIgnoringException(new AtomicOperationCommand(new Runnable() {
                    @Override
                    public void run() {
                        currentMap.setName(newName);
                    }
                }));
            }
        }
        return currentMap;
    }

    private boolean isMapValidToBeRenamed() {
        return !(currentMap instanceof NullMap);
    }

    private boolean isCurretNameDifferentTo(String newName) {
        return !currentMap.getName().equals(newName);
    }
}
