/*
 * Read-only contract for something with a name and notes text.
 */
package com.sellenia.sitesurvey.ui.note;

public interface Note {

    String getName();
    
    String getNotes();
    
}
