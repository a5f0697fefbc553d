/*
 * Builds a Swing menu listing every map in the repository as a check-box item, with the active map
 * checked. The menu object is created once, and reset rebuilds its items from scratch whenever the
 * active selection changes or the repository reports an added, removed or updated map, so the
 * items follow both sources. Items are ordered by the comparator, and an empty repository yields a
 * single disabled placeholder item.
 */
package com.sellenia.sitesurvey.ui.map;

import com.sellenia.commons.collections.CollectionUtils;
import com.sellenia.commons.event.UpdateListener;
import com.sellenia.commons.iterator.Elements;
import com.sellenia.sitesurvey.model.map.selection.ActiveMapSelection;
import com.sellenia.survey.model.map.Map;
import com.sellenia.survey.model.map.MapRepository;
import com.sellenia.survey.repository.RepositoryListener;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

public class MapSelectionMenuUI {
    private final MapRepository mapRepository;
    private final ActiveMapSelection activeMapSelection;
    /**
     * Orders the maps before items are added, so menu order does not depend on repository
     * iteration order.
     */
    private final MapByNameComparator comparator = new MapByNameComparator();
    private JMenu menu;

    public MapSelectionMenuUI(MapRepository mapRepository, ActiveMapSelection activeMapSelection) {
        this.mapRepository = mapRepository;
        this.activeMapSelection = activeMapSelection;
        init();
    }

    private void init() {
        // The menu must exist before the listeners below and the first reset run, since reset
        // starts by clearing it.
        menu = new JMenu(new MapSelectionMenuAction());
        activeMapSelection.addSelectionUpdateListener(new UpdateListener() {
            @Override
            public void stateUpdated() {
                reset();
            }
        });
        mapRepository.addListener(new RepositoryListener<Map>() {
            @Override
            public void elementAdded(Map addedElement) {
                reset();
            }

            @Override
            public void elementRemoved(Map removedElement) {
                reset();
            }

            @Override
            public void elementUpdated(Map updatedElement, String updateInfo) {
                reset();
            }
        });
        reset();
    }

    private void reset() {
        // Drops the old items first; without this, each event would append another full copy of
        // the list.
        menu.removeAll();
        Iterator<Map> mapIterator = mapRepository.findAll();
        // The iterator is copied into a list so it can be sorted, then iterated again below.
        List<Map> mapList = CollectionUtils.listFrom(mapIterator);
        Collections.sort(mapList, comparator);

        mapIterator = mapList.iterator();
        // Example: an empty repository gives only the disabled placeholder, while three maps give
        // three check items in comparator order.
        if (mapIterator.hasNext()) {
            for (Map map : Elements.of(mapIterator)) {
                buildMenuItem(map);
            }
        } else {
            menu.add(new JMenuItem(new MapSelectionNoMapsAction()));
        }
    }

    private void buildMenuItem(Map map) {
        MapSelectAction action = new MapSelectAction(activeMapSelection, map);
        JCheckBoxMenuItem menuItem = new JCheckBoxMenuItem(action);
        menuItem.setSelected(activeMapSelection.isSelected(map));
        menu.add(menuItem);
    }

    public JMenu getMenu() {
        return menu;
    }

}
