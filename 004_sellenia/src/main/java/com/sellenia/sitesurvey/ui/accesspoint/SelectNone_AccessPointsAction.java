/*
 * Swing action, titled from the message bundle, that clears the access point selection through the
 * service inside a single atomic operation.
 */
package com.sellenia.sitesurvey.ui.accesspoint;

import com.sellenia.sitesurvey.service.accesspoint.AccessPointService;
import com.sellenia.survey.model.entity.atomicOperation.AtomicOperation;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class SelectNone_AccessPointsAction extends AbstractAction {
	final private AccessPointService service;

    public SelectNone_AccessPointsAction(AccessPointService service) {
        super(Messages.getString("SelectNone_AccessPointsAction.ActionName"));
        this.service = service;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        AtomicOperation.execute(new Runnable() {
            @Override
            public void run() {
				service.clearSelection();
            }
        });
    }
}
