/*
 * Builds the File menu from actions supplied by the project system, an action map and feature
 * flags. It rebuilds the menu whenever the list of recently used project files changes. The
 * constructor stores its collaborators, creates the JMenu, fills it once through resetMenu and
 * registers a listener that calls resetMenu again on each update. resetMenu clears the menu and
 * refills it in a fixed order. The report and engine entries appear only when FeatureManager
 * reports those features enabled at the time of the rebuild.
 */
package com.sellenia.sitesurvey.ui.project;

import com.sellenia.commons.event.UpdateListener;
import com.sellenia.sitesurvey.exit.ApplicationExitRequest;
import com.sellenia.sitesurvey.license.features.FeatureManager;
import com.sellenia.sitesurvey.units.LengthUnitSelection;
import com.sellenia.survey.application.regulatoryDomain.RegulatoryDomainSelection;
import com.sellenia.ui.menu.MenuUI;

import java.awt.Frame;
import java.util.List;

import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

public class FileMenuUI implements MenuUI {
    
    private final Frame frame;
    
    private final LengthUnitSelection lengthUnitSelection;
    
    private final ApplicationExitRequest exitCommand;
    
    private final ProjectSystemUI projectSystemUI;
    
    private final ActionMap actionMap;
    
    private final RegulatoryDomainSelection regulatoryDomainSelection;
    
    private final JMenu menu;

    public FileMenuUI(final Frame frame, final RegulatoryDomainSelection regulatoryDomainSelection,
            final LengthUnitSelection lengthUnitSelection, final ApplicationExitRequest exitCommand,
            final ProjectSystemUI projectSystemUI, final ActionMap actionMap) {
        
        this.frame = frame;
        this.regulatoryDomainSelection = regulatoryDomainSelection;
        this.lengthUnitSelection = lengthUnitSelection;
        this.exitCommand = exitCommand;
        this.projectSystemUI = projectSystemUI;
        this.actionMap = actionMap;
        this.menu = new JMenu(new FileMenuAction());
        
        // resetMenu has to run after every field above is assigned, because it reads
        // projectSystemUI, actionMap, frame and both selections.
        resetMenu();
        
        // Each change to the recently used files list triggers a full rebuild, so the recent
        // entries and the feature-gated items are refreshed together.
        this.projectSystemUI.addRecentlyUsedEsxFilesListener(new UpdateListener() {
            @Override
            public void stateUpdated() {
                resetMenu();
            }
        });
    }
    
    @Override
    public JMenu getMenu() {
        return menu;
    }

    private void resetMenu() {
        
        // Clearing first keeps repeated rebuilds from adding the same entries twice.
        menu.removeAll();
        menu.add(new JMenuItem(projectSystemUI.getFileNewAction()));
        menu.addSeparator();
        menu.add(new JMenuItem(projectSystemUI.getOpenAction()));
        menu.add(new JMenuItem(projectSystemUI.getSaveAction()));
        menu.add(new JMenuItem(projectSystemUI.getSaveAsAction()));
        menu.addSeparator();
        // The export and print actions are looked up in actionMap by their class objects, so
        // whoever fills the map must register them under exactly these keys.
        menu.add(new JMenuItem(actionMap.get(FileExportXmlAction.class)));
        menu.addSeparator();
        menu.add(new JMenuItem(actionMap.get(FileExportImageAction.class)));
        menu.add(new JMenuItem(actionMap.get(FilePrintImageAction.class)));
        menu.addSeparator();

        // The separator after the report entry is added only when the entry itself was added, so a
        // disabled Reporting feature does not leave two separators next to each other.
        boolean reportFeatureWasAdded = addFeature(menu, projectSystemUI.getReportAction(), "Reporting");
        if (reportFeatureWasAdded) {
            menu.addSeparator();
        }
        
        menu.add(new JMenuItem(projectSystemUI.getMergeAction()));
        menu.addSeparator();
        
        // Open from and save to engine:
        if (FeatureManager.getInstance().isEnabled("Open and Save to Engine")) {
            menu.add(new JMenuItem(projectSystemUI.getOpenFromEngineAction()));
            menu.add(new JMenuItem(projectSystemUI.getSaveToEngineAction()));
            menu.addSeparator();
        }

        // A new preferences action is built on every rebuild, using the RTLS feature selection
        // that FeatureManager returns at that moment.
        menu.add(new JMenuItem(new UserPreferenceAction(frame, lengthUnitSelection, 
                regulatoryDomainSelection, FeatureManager.getInstance().getRtlsFeatureSelection() )));
        menu.addSeparator();

        // The recent-file actions are recreated on each rebuild; when the list is empty neither
        // items nor a separator are added, so Exit follows the preferences separator directly.
        List<Action> actions = projectSystemUI.createOpenRecentlyUsedEsxActions();
        if (!actions.isEmpty()) {
            for (Action each: actions) {
                menu.add(new JMenuItem(each));
            }
            menu.addSeparator();
        }

        menu.add(new JMenuItem(new ExitAction(exitCommand)));
    }

    /**
     * Adds the action as an item only when the named feature is enabled, and returns whether it
     * did, so the caller can decide on a trailing separator.
     */
    private boolean addFeature(final JMenu menu, final Action action, final String featureName) {
        
        if (FeatureManager.getInstance().isEnabled(featureName)) {
            menu.add(new JMenuItem(action));
            return true;
        }
        return false;
    }

}
