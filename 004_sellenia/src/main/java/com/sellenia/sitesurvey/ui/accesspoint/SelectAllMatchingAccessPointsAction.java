/*
 * Swing action, labelled from the message bundle, that replaces the access point selection with
 * the service's filtered access points.
 */
package com.sellenia.sitesurvey.ui.accesspoint;

import com.sellenia.sitesurvey.service.accesspoint.AccessPointService;
import com.sellenia.survey.model.entity.atomicOperation.AtomicOperation;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class SelectAllMatchingAccessPointsAction extends AbstractAction {
	final private AccessPointService accessPointService;

    public SelectAllMatchingAccessPointsAction(AccessPointService accessPointService) {
        super(Messages.getString("SelectAllMatchingAccessPointsAction.ActionName"));
        this.accessPointService = accessPointService;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Wraps the selection change in a single atomic operation.
        AtomicOperation.execute(new Runnable() {
            @Override
            public void run() {
                accessPointService.resetSelectionToFilteredAccessPoints();
            }
        });
    }
}
