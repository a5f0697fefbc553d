/*
 * Base type for candidates that can produce handles as an iterator.
 */
package com.sellenia.sitesurvey.ui.handle;

import java.util.Iterator;

public abstract class HandleCandidate {

    public abstract Iterator<Handle> createHandles();

}
