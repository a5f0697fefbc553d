/*
 * Callbacks for when an interferer is first detected and when it is later updated.
 */
package com.sellenia.sitesurvey.ui.spectrum;

import com.sellenia.sitesurvey.model.survey.recording.Interferer;

public interface InterfererUpdateListener {
       
    void interfererDetected(Interferer interferer);
    
    void interfererUpdated(Interferer interferer);

}
