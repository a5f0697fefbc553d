/*
 * Disabled menu action whose label reports that there are no maps; it serves as a placeholder
 * entry and does nothing when triggered.
 */
package com.sellenia.sitesurvey.ui.map;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class MapSelectionNoMapsAction extends AbstractAction {
    private static final long serialVersionUID = 1064303360738009421L;

    public MapSelectionNoMapsAction() {
        super(Messages.getString("MapSelectionNoMapsAction.Name")); //$NON-NLS-1$
        setEnabled(false);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
    }
}
