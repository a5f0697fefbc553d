/*
 * Makes one ComponentBox per element; ElementGroupListView calls it for each element added to its
 * model.
 */
package com.sellenia.sitesurvey.ui.accesspoint.list;

public interface ComponentBoxFactory<T> {

    ComponentBox<T> createBox(T element);

}
