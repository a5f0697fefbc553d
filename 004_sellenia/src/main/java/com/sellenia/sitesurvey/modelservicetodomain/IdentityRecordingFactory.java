/*
 * Ignores the id and returns the given recording unchanged, acting as a pass-through
 * RecordingFactory.
 */
package com.sellenia.sitesurvey.modelservicetodomain;

import com.sellenia.sitesurvey.model.survey.recording.Recording;
import com.sellenia.survey.model.entity.ID;

public class IdentityRecordingFactory implements RecordingFactory {

	@Override
	public Recording createRecording(ID id, Recording recording) {
		return recording;
	}

	
	
}
