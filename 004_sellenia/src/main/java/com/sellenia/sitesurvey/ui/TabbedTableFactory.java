/*
 * Builds the zone and survey table components from the domain's repositories and a shared
 * CommandExecutor. The zone factory is created once in the constructor and reused for every zone
 * table. A new survey factory is assembled on each call from the inspector, the frame and the
 * table selection. A static helper installs a focus-closing editor for String cells.
 */
package com.sellenia.sitesurvey.ui;

import com.sellenia.sitesurvey.command.CommandExecutor;
import com.sellenia.sitesurvey.model.SiteSurveyDomain;
import com.sellenia.sitesurvey.selection.SurveyTableSelection;
import com.sellenia.sitesurvey.selection.ZoneTableSelection;
import com.sellenia.sitesurvey.ui.accesspoint.grouping.AccessPointReplacementController;
import com.sellenia.sitesurvey.ui.survey.SurveyUIFactory;
import com.sellenia.sitesurvey.ui.survey.inspection.SurveyInspector;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.TableCellEditor;

public class TabbedTableFactory {
    
    /**
     * Package-private rather than private, so other classes in this package can read these two
     * fields.
     */
    final SiteSurveyDomain siteSurveyDomain;
    final CommandExecutor commandExecutor;
    
    private final ZoneUIFactory zoneUIFactory;
    private final SurveyInspector surveyInspector;
    private final JFrame frame;
    private final SurveyTableSelection surveyTableSelection;

    public TabbedTableFactory(
            JFrame frame,
            SiteSurveyDomain siteSurveyDomain,
            CommandExecutor commandExecutor,
            AccessPointReplacementController accessPointReplacementController,
            SurveyInspector surveyInspector, SurveyTableSelection surveyTableSelection) {
        super();
        this.siteSurveyDomain = siteSurveyDomain;
        this.commandExecutor = commandExecutor;
        this.surveyInspector = surveyInspector;
        this.frame = frame;
        this.surveyTableSelection = surveyTableSelection;

        // Built once here, because it needs only the zone repository and the executor.
        zoneUIFactory = new ZoneUIFactory(
                                    this.siteSurveyDomain.getZoneRepository(),
                                    this.commandExecutor);
    }
    
    /**
     * The selection is supplied per call, so each zone table can be bound to its own selection
     * object.
     */
    public JComponent createZonesUI(ZoneTableSelection zoneTableSelection) {
        
        return zoneUIFactory.createTabbedScrollableZoneTable(
                                        zoneTableSelection);
    }
    
    public JComponent createSurveysUI() {
        // A fresh SurveyUIFactory is built on every call, using the state captured at
        // construction.
        SurveyUIFactory surveyUIFactory = new SurveyUIFactory(
                                        siteSurveyDomain.getSurveyRepository(),
                                        commandExecutor,
                                        surveyInspector,
                                        frame, surveyTableSelection);
        return surveyUIFactory.createTabbedScrollableSurveyTable();
    }
    
    /**
     * Only columns whose class is String get this editor; other column types keep the table's
     * existing defaults.
     */
    public static void fixCellEditorsForTable(JTable table) {
        TableCellEditor fcce = new FocusClosingCellEditor(
                                        new JTextField(), table);
        table.setDefaultEditor(String.class, fcce);
    }

}
