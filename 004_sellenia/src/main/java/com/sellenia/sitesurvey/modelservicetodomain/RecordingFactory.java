/*
 * Creates a recording for a given device id from an existing recording.
 */
package com.sellenia.sitesurvey.modelservicetodomain;

import com.sellenia.sitesurvey.model.survey.recording.Recording;
import com.sellenia.survey.model.entity.ID;

public interface RecordingFactory {
    Recording createRecording(ID deviceId, Recording recording);
}
