/*
 * OK action whose label comes from the message bundle; clicks go to the listener passed in.
 */
package com.sellenia.ui.util;

import java.awt.event.ActionListener;

public class OkAction extends AbstractActionListenerAction {

    private static final long serialVersionUID = -7602739745928167681L;

    public OkAction(final ActionListener delegate) {
        super(Messages.getString("OkAction.Name"), delegate); //$NON-NLS-1$
    }

}
