/*
 * Menu action that prints through ImageExportService and is enabled only while a map is selected,
 * tracked through a listener on the active map selection.
 */
package com.sellenia.sitesurvey.ui.project;

import com.sellenia.commons.event.UpdateListener;
import com.sellenia.sitesurvey.model.map.selection.ActiveMapSelection;
import com.sellenia.sitesurvey.ui.ImageExportService;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class FilePrintImageAction extends AbstractAction {

    private final ImageExportService imageExportService;
    
    private final ActiveMapSelection activeMapSelection;

    public FilePrintImageAction(final ImageExportService imageExportService, 
            final ActiveMapSelection activeMapSelection) {

        super(Messages.getString("FilePrintImageAction.Name"));
        this.activeMapSelection = activeMapSelection;
        putValue(SHORT_DESCRIPTION, Messages.getString("FilePrintImageAction.Description"));
        this.imageExportService = imageExportService;
        
        // The listener keeps the enabled state in step with later selection changes. The direct
        // call sets the initial state so the action is correct before any update arrives.
        this.activeMapSelection.addSelectionUpdateListener(createActiveMapSelectionListener());
        updateEnabledState();
    }
    
    private UpdateListener createActiveMapSelectionListener() {
        return new UpdateListener() {
            @Override
            public void stateUpdated() {
                updateEnabledState();
            }
        };
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        this.imageExportService.printImage();
    }
    
    private void updateEnabledState() {
        // Enabled exactly when hasMapSelected is true; printImage is therefore reachable from the
        // UI only with a map selected.
        setEnabled(this.activeMapSelection.hasMapSelected());
    }

}
