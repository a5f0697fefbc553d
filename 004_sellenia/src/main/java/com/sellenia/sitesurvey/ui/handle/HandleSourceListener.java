/*
 * Callback through which a handle source reports that its handles were updated.
 */
package com.sellenia.sitesurvey.ui.handle;

public interface HandleSourceListener {

    void handlesUpdated();

}
