/*
 * Wraps one Interferer as a table row object, and renders it as its name and description.
 */
package com.sellenia.sitesurvey.ui.spectrum;

import com.sellenia.sitesurvey.model.survey.recording.Interferer;

public class InterfererRow {
   
    private Interferer interferer;

    public InterfererRow(Interferer interferer) {
        this.interferer = interferer;
    }

    public Interferer getInterferer() {
        return interferer;
    }
    
    @Override
    public String toString() {
        // For example, name "X" and description "Y" render as "X, Y".
        return String.format("%s, %s", interferer.getName(), interferer.getDescription());
    }

}
