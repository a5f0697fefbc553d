package com.sellenia.sitesurvey.prototypes.popup;

import javax.swing.JComponent;

/**
 * A value shown by a display component that is edited in a pop-up component: reload copies the
 * value into the pop-up, commit copies the edited value back.
 */
public interface PopUp {

    JComponent getPopUpComponent();

    JComponent getDisplayComponent();

    void reload();

    void commit();
}
