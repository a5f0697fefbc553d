/*
 * Single callback that receives each progress event for handling.
 */
package com.sellenia.sitesurvey.ui.progress;

public interface ProgressEventDispatcher {

    void dispatch(ProgressEvent event);

}
