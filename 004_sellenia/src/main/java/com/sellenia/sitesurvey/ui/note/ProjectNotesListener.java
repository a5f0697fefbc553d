/*
 * Callback for a whole edited ProjectNotes value, as sent on OK.
 */
package com.sellenia.sitesurvey.ui.note;

import com.sellenia.sitesurvey.model.ProjectNotes;

public interface ProjectNotesListener {

    public void notesUpdated(ProjectNotes notes);
}
