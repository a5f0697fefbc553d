/*
 * Adapts an AccessPointDataList to Swing's ListModel and turns change notices into ListDataEvents
 * for registered listeners. Insertions and in-place updates come from the list's own add and
 * update index listeners. Updates and removals reported by the access point repository are mapped
 * to rows through indexOf. getSize and getElementAt read straight through to the list, so the list
 * must be changed only in step with these events.
 */
package com.sellenia.stimpy.app.list;

import com.sellenia.sitesurvey.model.accesspoint.CompositeAccessPoint;
import com.sellenia.sitesurvey.model.accesspoint.CompositeAccessPointRepository;
import com.sellenia.survey.repository.BaseRepositoryListener;
import com.sellenia.survey.repository.RepositoryListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.ListModel;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

public final class AccessPointDataListModel implements ListModel {

    /**
     * Copy-on-write lets a listener register or unregister while an event is being delivered
     * without disturbing the loop over the listeners.
     */
    private final List<ListDataListener> listeners = new CopyOnWriteArrayList<ListDataListener>();
    private final AccessPointDataList apDataList;

    public AccessPointDataListModel(CompositeAccessPointRepository apRepo, AccessPointDataList apDataList) {
        this.apDataList = apDataList;
        apDataList.addAddIndexListener(new AddIndexListener() {
            public void added(int index) {
                for (ListDataListener each : AccessPointDataListModel.this.listeners) {
                    // Here "this" is the anonymous AddIndexListener, not the model, so events
                    // carry that object as their source.
                    each.intervalAdded(new ListDataEvent(this,
                                                         ListDataEvent.INTERVAL_ADDED,
                                                         index,
                                                         index));
                }
            }
        });
        // A single-row changed event is fired for the updated index, e.g. updated(4) fires
        // contentsChanged for rows 4 to 4.
        apDataList.addUpdateIndexListener(new UpdateIndexListener() {
            public void updated(int index) {
                for (ListDataListener each : AccessPointDataListModel.this.listeners) {
                    each.contentsChanged(new ListDataEvent(this,
                                                           ListDataEvent.CONTENTS_CHANGED,
                                                           index,
                                                           index));
                }
            }
        });

        apRepo.addListener(createRepositoryListener());
    }
    private RepositoryListener<CompositeAccessPoint> createRepositoryListener() {
        return new BaseRepositoryListener<CompositeAccessPoint>() {

            public void elementUpdated(CompositeAccessPoint updatedElement,
                                       String propertyName) {
                // Repository elements that the list does not hold give -1 and are ignored.
                // Otherwise one row changes, e.g. an element at index 3 fires contentsChanged for
                // rows 3 to 3.
                int updatedIndex = apDataList.indexOf(updatedElement);
                if (updatedIndex == -1) {
                    return;
                }
                for (ListDataListener each : listeners) {
                    each.contentsChanged(new ListDataEvent(this,
                                                           ListDataEvent.CONTENTS_CHANGED,
                                                           updatedIndex,
                                                           updatedIndex));
                }
            }

            public void elementRemoved(CompositeAccessPoint removedElement) {
                // The index is read before remove because afterwards indexOf could no longer find
                // the element. If it was never in the list, no event is fired.
                int removedIndex = apDataList.indexOf(removedElement);
                apDataList.remove(removedElement);
                if (removedIndex == -1) {
                    return;
                }
                for (ListDataListener each : listeners) {
                    each.intervalRemoved(new ListDataEvent(this,
                                                           ListDataEvent.INTERVAL_REMOVED,
                                                           removedIndex,
                                                           removedIndex));
                }
            }
        };
    }

    public void removeListDataListener(ListDataListener l) {
       listeners.remove(l);
    }

    public int getSize() {
        return apDataList.size();
    }

    public Object getElementAt(int index) {
        return apDataList.get(index);
    }

    public void addListDataListener(ListDataListener l) {
        listeners.add(l);
    }
}
