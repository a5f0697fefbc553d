/*
 * Turns one object of type T into an iterator over its handles.
 */
package com.sellenia.sitesurvey.ui.map;

import com.sellenia.sitesurvey.ui.handle.Handle;

import java.util.Iterator;

public interface HandleFactory<T> {

    Iterator<Handle> create(T object);

}
