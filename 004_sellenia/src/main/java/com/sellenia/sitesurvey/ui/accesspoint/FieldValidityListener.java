/*
 * Callback reporting whether a formatted field's current content is valid.
 */
package com.sellenia.sitesurvey.ui.accesspoint;

import javax.swing.JFormattedTextField;

public interface FieldValidityListener {
    void fieldValidityUpdated(JFormattedTextField field, boolean valid);
}
