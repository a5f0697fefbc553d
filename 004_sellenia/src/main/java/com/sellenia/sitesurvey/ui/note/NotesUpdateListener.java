/*
 * Callback that receives an updated name and notes together.
 */
package com.sellenia.sitesurvey.ui.note;

public interface NotesUpdateListener {

    public void notesAndNameUpdated(String name, String notes);
    
}
