/*
 * Callbacks a rename view sends when its text changes or a button is pressed.
 */
package com.sellenia.sitesurvey.ui.referencepoint;

public interface CommandDialogDelegate {

    public void outputChanged();

    public void ok();

    public void cancel();
}
