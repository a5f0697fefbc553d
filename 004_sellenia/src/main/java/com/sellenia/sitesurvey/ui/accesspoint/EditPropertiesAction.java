/*
 * Overrides actionPerformed so that each invocation calls showEditor on the editorController
 * inherited from TogglingEditPropertiesAction, passing the owner component and the stored object.
 */
package com.sellenia.sitesurvey.ui.accesspoint;

import com.sellenia.sitesurvey.ui.accesspoint.list.Editor;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.ActionEvent;

public class EditPropertiesAction<T> extends TogglingEditPropertiesAction<T> {

    public EditPropertiesAction(final T object, final Component owner, final Editor<T> editor, final String locationTitle, final Point objectPoint) {
        super(object, owner, editor, locationTitle, objectPoint);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        editorController.showEditor(owner, object);
    }
}
