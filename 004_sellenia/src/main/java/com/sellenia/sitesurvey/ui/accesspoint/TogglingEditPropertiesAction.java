/*
 * Generic action that, each time it fires, toggles an editor for one fixed object relative to the
 * owner component. It does so through an EditorController built from the given editor and the
 * edited item's location.
 */
package com.sellenia.sitesurvey.ui.accesspoint;

import com.sellenia.sitesurvey.ui.accesspoint.list.Editor;
import com.sellenia.ui.util.BaseAction;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.ActionEvent;

public class TogglingEditPropertiesAction<T> extends BaseAction {
    protected final EditorController<T> editorController;
    protected final Component owner;
    protected final T object;

    public TogglingEditPropertiesAction(T object, final Component owner, Editor<T> editor, String name, Point editedItemLocation) {
        super(name);

        this.object = object;
        this.owner = owner;
        this.editorController = new EditorController<T>(editor, editedItemLocation);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        editorController.toggle(owner, object);
    }
}
