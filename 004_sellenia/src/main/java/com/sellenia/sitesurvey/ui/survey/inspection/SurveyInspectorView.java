/*
 * Builds the inspector dialog as a split pane: the survey chart on the left, and on the right the
 * measurement display with previous, next and center buttons. Each button only fires its own
 * UpdateSupport, and whoever subscribes through the add…Listener methods decides what happens.
 * Time-selection listeners are passed straight to the chart view. A selection change in the
 * measurement display is copied to the chart's series highlighting and to the access point
 * service. The setters forward survey data to the chart and the current scanning to the display
 * model.
 */
package com.sellenia.sitesurvey.ui.survey.inspection;

import com.domainlanguage.time.TimeInterval;
import com.sellenia.commons.event.UpdateListener;
import com.sellenia.commons.event.UpdateSupport;
import com.sellenia.sitesurvey.measurement.ScanningDisplayModel;
import com.sellenia.sitesurvey.model.accesspoint.AccessPointMeasurement;
import com.sellenia.sitesurvey.model.survey.scanning.Scanning;
import com.sellenia.sitesurvey.service.accesspoint.AccessPointService;
import com.sellenia.sitesurvey.ui.measurement.MeasurementDisplayUI;
import com.sellenia.ui.panel.PanelFactory;
import com.sellenia.ui.panel.VerticalPanelBuilder;
import com.sellenia.ui.util.WindowUtilities;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JSplitPane;

public class SurveyInspectorView {

    private final JDialog dialog;
    private final ScanningDisplayModel model;

    /**
     * There are separate supports so that each button notifies only the listeners registered for
     * it.
     */
    private final UpdateSupport previousUpdateSupport = new UpdateSupport();
    private final UpdateSupport nextUpdateSupport = new UpdateSupport();
    private final UpdateSupport centerUpdateSupport = new UpdateSupport();
    private final SurveyChartView surveyChartView;
    /**
     * These actions are assigned in createRightComponent during construction, so they are non-null
     * once the constructor returns.
     */
    private Action previousAction;
    private Action nextAction;
    private JSplitPane splitPane;
    private Action centerAction;
    private final MeasurementDisplayUI displayUI;
    private final AccessPointService accessPointService;

    public SurveyInspectorView(Frame frame, ScanningDisplayModel model, AccessPointService accessPointService) {
        this.model = model;
        this.accessPointService = accessPointService;
        dialog = new JDialog(frame, Messages.getString("SurveyInspectorView.DialogTitle")); //$NON-NLS-1$
        surveyChartView = new SurveyChartView();
        displayUI = new MeasurementDisplayUI(this.model);
        // This is registered before createRightComponent calls displayUI.start().
        displayUI.addMeasurementSelectionUpdateListener(new UpdateListener() {
            
            @Override
            public void stateUpdated() {
                // Whenever the measurement selection changes, both the chart and the access point
                // service are updated from it.
                updateChartSeriesSelection(displayUI);                
            }

        });
        // createRightComponent must run here because it creates the three actions that the enable
        // setters use.
        splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, surveyChartView.getComponent(), createRightComponent());
        dialog.getContentPane().add(splitPane);
        // The fixed 800×500 size is set before positionWindow is called.
        dialog.setSize(800, 500);
        WindowUtilities.positionWindow(dialog);
    }

    private JComponent createRightComponent() {
        VerticalPanelBuilder builder = new VerticalPanelBuilder();
        // The display is started before its component is placed in the panel.
        displayUI.start();
        builder.addRelatedRow(displayUI.getComponent());
        previousAction = createPreviousAction();
        nextAction = createNextAction();
        centerAction = createCenterAction();
        builder.addUnrelatedRow(PanelFactory.leftAligned(PanelFactory.createButtonPanel(previousAction, nextAction, centerAction)));
        JComponent result = builder.getResult();
        result.setBorder(PanelFactory.createDialoxBoxMargins());
        return result;
    }

    private Action createPreviousAction() {
        return new AbstractAction(Messages.getString("SurveyInspectorView.PreviousActionName")) { //$NON-NLS-1$
            public void actionPerformed(ActionEvent e) {
                // The action does nothing itself; presenter listeners registered through
                // addPreviousListener react to it.
                previousUpdateSupport.stateUpdated();                                
            }
        };
    }

    private Action createNextAction() {
        return new AbstractAction(Messages.getString("SurveyInspectorView.NextActionName")) { //$NON-NLS-1$
            public void actionPerformed(ActionEvent e) {
                // Listeners registered through addNextListener react to this.
                nextUpdateSupport.stateUpdated();                
            }
        };
    }

    private Action createCenterAction() {
        return new AbstractAction(Messages.getString("SurveyInspectorView.CenterActionName")) { //$NON-NLS-1$
            public void actionPerformed(ActionEvent e) {
                // Listeners registered through addCenterListener react to this.
                centerUpdateSupport.stateUpdated();                
            }
        };
    }

    public void setPreviousActionEnabled(boolean enabled) {
        previousAction.setEnabled(enabled);
    }

    public void setNextActionEnabled(boolean enabled) {
        nextAction.setEnabled(enabled);
    }

    public void addPreviousListener(UpdateListener l) {
        previousUpdateSupport.addUpdateListener(l);
    }

    public void addNextListener(UpdateListener l) {
        nextUpdateSupport.addUpdateListener(l);
    }

    public void addCenterListener(UpdateListener l) {
        centerUpdateSupport.addUpdateListener(l);
    }

    public void show() {
        dialog.setVisible(true);
        // A proportional divider location only takes effect once the split pane is shown, so it is
        // set after setVisible and resets to half on every show.
        splitPane.setDividerLocation(0.5);
    }

    /**
     * @return the model
     */
    public ScanningDisplayModel getModel() {
        return model;
    }

    public void setSurveyDataset(ScanningTimeSeries series) {
        surveyChartView.setDataset(series);
        // After each new dataset the model is handed the chart's current paint provider.
        model.setPaintProvider(surveyChartView.getPaintProvider());
    }

    public void setSurveyTitle(String surveyTitle) {
        surveyChartView.setTitle(surveyTitle);
    }

    public void setScanning(Scanning scanning) {
        // scanning may be null when nothing is selected; it is passed to the model as is.
        getModel().update(scanning);
    }

    public void setSelectedScanningTimeInterval(TimeInterval timeInterval) {
        surveyChartView.setSelectedScanningTime(timeInterval);
    }

    public void addTimeSelectionListener(TimeSelectionListener listener) {
        surveyChartView.addTimeSelectionListener(listener);
    }
    private void updateChartSeriesSelection(MeasurementDisplayUI displayUI) {
        // The same selection list goes both to the chart and to the access point service.
        List<AccessPointMeasurement> selection = displayUI.getSelectedAccessPointMeasurements();
        surveyChartView.selectSeriesOfAccessPointMeasurements(selection);
        accessPointService.selectByAccessPointMeasurements(selection);
        
    }

}
