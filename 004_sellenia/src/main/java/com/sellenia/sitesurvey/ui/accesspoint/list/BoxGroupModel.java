/*
 * Sorts elements into groups keyed by a Strategy, creating a group when its first element arrives
 * and dropping it once its last element leaves. Every change is reported to each registered
 * listener. The Strategy supplies an element's group key, the comparators for group order and for
 * each new BoxGroup, group titles, and selection state. elementUpdated decides whether an element
 * must move to another group, be re-inserted within its own group, or only be reported as changed.
 * Visibility is a separate filter that counts and descriptions consult; it never removes an
 * element from a group.
 */
package com.sellenia.sitesurvey.ui.accesspoint.list;

import com.sellenia.commons.specification.FixedBooleanSpecification;
import com.sellenia.commons.specification.Specification;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Formatter;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class BoxGroupModel<KEY, VALUE> {

    private final Strategy<KEY, VALUE> strategy;
    
    /**
     * One group per key; the removal paths delete the entry as soon as its group becomes empty.
     */
    private final Map<KEY, BoxGroup<KEY, VALUE>> groups = 
            new HashMap<KEY, BoxGroup<KEY, VALUE>>();
    
    /**
     * Copy-on-write, so a listener may add or remove listeners while being notified without
     * disturbing the loop in progress.
     */
    private final List<BoxGroupModelListener<KEY, VALUE>> listenerList =            
            new CopyOnWriteArrayList<BoxGroupModelListener<KEY,VALUE>>();

    /**
     * Starts as a FixedBooleanSpecification built with true, until setSpecification replaces it.
     */
    private Specification<VALUE> visibleElementSpecification = (Specification) new FixedBooleanSpecification(true);
    
    public BoxGroupModel(Strategy<KEY, VALUE> strategy) {
        this.strategy = strategy;
    }

    /**
     * Looks up by the element's current key, so an element whose key changed since it was added
     * may give null, or a group that does not hold it.
     */
    public BoxGroup<KEY, VALUE> getGroupByElement(VALUE element) {
        return groups.get(groupKeyFrom(element));
    }

    private KEY groupKeyFrom(VALUE element) {
        return strategy.groupKeyFrom(element);
    }

    public List<BoxGroup<KEY, VALUE>> listGroups() {
        List<BoxGroup<KEY, VALUE>> results = 
                new ArrayList<BoxGroup<KEY,VALUE>>(groups.values());
        Collections.sort(results, strategy.getGroupComparator());
        return results;
    }

    /**
     * groupAdded fires while the new group is still empty, before elementAdded. An element already
     * in its group is ignored with no event, so adding it twice does nothing more.
     */
    public void addElement(VALUE element) {
        KEY map = strategy.groupKeyFrom(element);
        BoxGroup<KEY, VALUE> group;
        boolean newGroup = !containsElementsInGroup(map);
        if (newGroup) {
            group = new BoxGroup<KEY, VALUE>(map, strategy.getValueComparator());
            groups.put(map, group);
            for (BoxGroupModelListener<KEY, VALUE> listener : listenerList) {
                listener.groupAdded(group);
            }
        } else {
            group = groups.get(map);
        }
        if (!group.contains(element)) {
            group.add(element);
            for (BoxGroupModelListener<KEY, VALUE> listener : listenerList) {
                listener.elementAdded(group, element);
            }
        }
    }

    /**
     * Returns without events when no group exists for the key or that group lacks the element.
     * Otherwise elementRemoved fires, then groupRemoved if the group is left empty.
     */
    public void removeElement(VALUE element) {
        BoxGroup<KEY, VALUE> group = groups.get(groupKeyFrom(element));
        if (group == null) 
            return;
        if (!group.contains(element))
            return;
        doRemoveElement(group, element);
        if (group.isEmpty()) {
            groups.remove(groupKeyFrom(element));
            for (BoxGroupModelListener<KEY, VALUE> listener : listenerList) {
                listener.groupRemoved(group);
            }
        }
    }

    /**
     * If the element's key no longer leads to the group holding it, the element is moved, and an
     * element held by no group is ignored. If it is in the right group but out of order, it is
     * removed and re-added, so a sole element fires groupRemoved then groupAdded. Otherwise only
     * elementUpdated fires.
     */
    public void elementUpdated(VALUE element) {
        BoxGroup<KEY, VALUE> group = getGroupByElement(element);
        if (group == null || !group.contains(element)) {
            BoxGroup<KEY, VALUE> current = findGroupContainingElement(element);
            if (current != null) {
                moveElementFromGroup(current, element);
            }
        } else {
            if (!group.isElementSorted(element)) {
                removeElement(element);
                addElement(element);
            } else {
                for (BoxGroupModelListener<KEY, VALUE> listener : listenerList) {
                    listener.elementUpdated(group, element);
                }
            }
        }
    }

    public BoxGroup<KEY, VALUE> findGroupContainingElement(VALUE element) {
        for (BoxGroup<KEY, VALUE> aGroup : groups.values()) {
            if (aGroup.contains(element)) {
                return aGroup;
            }
        }
        return null;
    }

    /**
     * Removes the group by map value, since the element's key no longer names this group;
     * addElement then files the element under its new key.
     */
    private void moveElementFromGroup(BoxGroup<KEY, VALUE> group, VALUE element) {
        doRemoveElement(group, element);
        if (group.isEmpty()) {
            groups.values().remove(group);
            for (BoxGroupModelListener<KEY, VALUE> listener : listenerList) {
                listener.groupRemoved(group);
            }
        }
        addElement(element);
    }

    private void doRemoveElement(BoxGroup<KEY, VALUE> group, VALUE element) {
        group.remove(element);
        for (BoxGroupModelListener<KEY, VALUE> listener : listenerList) {
            listener.elementRemoved(group, element);
        }
    }

    public void groupUpdated(KEY groupKey) {
        if (!containsElementsInGroup(groupKey))
            return;
        groupUpdated(groups.get(groupKey));
    }

    private void groupUpdated(BoxGroup<KEY, VALUE> boxGroup) {
        for (BoxGroupModelListener<KEY, VALUE> listener : listenerList) {
            listener.groupUpdated(boxGroup);
        }
    }

    private boolean containsElementsInGroup(KEY groupKey) {
        return groups.containsKey(groupKey);
    }

    /**
     * Collapses every group, then expands the one stored under key if there is one, so at most one
     * group stays expanded; listeners then get a single elementVisibilitiesUpdated.
     */
    public void setSoleGroupExpandedByKey(com.sellenia.survey.model.map.Map key) {
        for (BoxGroup<KEY, VALUE> group : groups.values()) {
            group.setExpanded(false);
        }
        BoxGroup<KEY, VALUE> group = groups.get(key);
        if (group != null) {
            group.setExpanded(true);
        }
        for (BoxGroupModelListener<KEY, VALUE> listener : listenerList) {
            listener.elementVisibilitiesUpdated();
        }
    }
    
    public void setExpanded(BoxGroup<KEY, VALUE> group, boolean expanded) {
        group.setExpanded(expanded);
        for (BoxGroupModelListener<KEY, VALUE> listener : listenerList) {
            listener.elementVisibilitiesUpdated();
        }
    }

    public void addListener(BoxGroupModelListener<KEY, VALUE> listener) {
        listenerList.add(listener);
    }

    public void removeListener(BoxGroupModelListener<KEY, VALUE> listener) {
        listenerList.remove(listener);
    }

    /**
     * Listeners are only told that visibilities changed; they must query isVisble or
     * getNumberOfVisibleElements themselves.
     */
    public void setSpecification(Specification<VALUE> elementSpecification) {
        visibleElementSpecification = elementSpecification;
        for (BoxGroupModelListener<KEY, VALUE> listener : listenerList) {
            listener.elementVisibilitiesUpdated();
        }
    }

    public boolean isVisble(VALUE element) {
        return visibleElementSpecification.matches(element);
    }

    /**
     * Gives, for example, "Floor 1 (3/5)" for 3 visible out of 5 elements. With 2 selected, a
     * space and the localized count message formatted with 2 follow. Formatter writes into sb, so
     * append and format share one buffer in order.
     */
    public String descriptionFor(BoxGroup<KEY, VALUE> group) {
        StringBuilder sb = new StringBuilder();
        String groupTitle = strategy.titleFor(group);
        int visibleCount = getNumberOfVisibleElements(group);
        int totalCount = group.getNumberOfElements();
        int selectedCount = countSelectedElements(group);
        Formatter formatter = new Formatter(sb);
        formatter.format("%s (%d/%d)", groupTitle, visibleCount, totalCount);
        if (selectedCount > 0) {
            sb.append(" ");
            formatter.format(Messages.getString("BoxGroupModel.CountSelected"), selectedCount); //$NON-NLS-1$
        }
        return sb.toString();
    }

    /**
     * Uses the Strategy's isSelected regardless of visibility, so hidden selected elements are
     * counted too.
     */
    private int countSelectedElements(BoxGroup<KEY, VALUE> group) {
        int counter = 0;
        List<VALUE> elements = group.listElements();
        for (VALUE element : elements) {
            if (strategy.isSelected(element)) {
                counter++;
            }            
        }
        return counter;
    }

    /**
     * Zero for an empty group.
     */
    public int getNumberOfVisibleElements(BoxGroup<KEY, VALUE> group) {
        int counter = 0;
        List<VALUE> elements = group.listElements();
        for (VALUE element : elements) {
            if (visibleElementSpecification.matches(element)) {
                counter++;
            }
        }
        return counter;
    }

}
