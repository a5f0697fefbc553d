/*
 * A Swing action that opens the quick selection view filled with the service's networks, used
 * channels, band options and access point types. Before each showing, the previous quick selection
 * is reset through a listener set up with four always-matching specifications. The view's help
 * text is kept in step with the measurement selection model, both at construction and on every
 * selection update.
 */
package com.sellenia.sitesurvey.ui.accesspoint;

import com.sellenia.commons.event.UpdateListener;
import com.sellenia.commons.specification.FixedBooleanSpecification;
import com.sellenia.commons.specification.Specification;
import com.sellenia.sitesurvey.model.accesspoint.AccessPoint;
import com.sellenia.sitesurvey.service.accesspoint.AccessPointService;
import com.sellenia.sitesurvey.ui.selection.MeasurementSelectionModel;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class QuickAccessPointSelectionAction extends AbstractAction {

    /**
     * Each of these matches every access point, so they serve as "no restriction" values for the
     * resetting listener.
     */
    static final Specification<AccessPoint> ALL_NETWORKS_SPEC = FixedBooleanSpecification.alwaysMatch();
    static final Specification<AccessPoint> ALL_CHANNELS_SPEC = FixedBooleanSpecification.alwaysMatch();
    public static final Specification<AccessPoint> ALL_BANDS_SPEC = FixedBooleanSpecification.alwaysMatch();
    public static final Specification<AccessPoint> ALL_AP_TYPES_SPEC = FixedBooleanSpecification.alwaysMatch();

    private final AccessPointService service;
    private final QuickSelectView view;
    private final ResetingQuickSelectionListener resetingQuickSelectionListener;
    private final MeasurementSelectionModel measurementSelectionModel;

    public QuickAccessPointSelectionAction(final AccessPointService service, QuickSelectView view, MeasurementSelectionModel measurementSelectionModel) {
        super(Messages.getString("QuickAccessPointSelectionAction.Name")); //$NON-NLS-1$
        this.service = service;
        this.view = view;
        this.measurementSelectionModel = measurementSelectionModel;
        this.resetingQuickSelectionListener = new ResetingQuickSelectionListener(
                ALL_CHANNELS_SPEC, ALL_NETWORKS_SPEC, ALL_BANDS_SPEC, ALL_AP_TYPES_SPEC, service);
        // The view reports filter choices to this listener, which forwards them to the service.
        this.view.addQuickSelectListener(resetingQuickSelectionListener);
        measurementSelectionModel.addSelectionUpdateListener(new UpdateListener() {
            public void stateUpdated() {
                updateHelpText();
            }
        });
        // Sets the help text once now, because the selection listener only fires on later changes.
        updateHelpText();
    }

    public void actionPerformed(ActionEvent e) {
        // Reset previous state
        resetingQuickSelectionListener.resetPreviousSelection();
        view.show(service.listAllNetworks(), service.listUsedChannels(), service.listUsedBandOptions(), service.listUsedAccessPointTypes());
    }

    private void updateHelpText() {
        if (measurementSelectionModel.isSelectedAccessPointsSelectionSelected()) {
            // No help text is shown while the selected-access-points selection is active.
            view.setHelpText(""); //$NON-NLS-1$
        } else {
            view.setHelpText(Messages.getString("QuickAccessPointSelectionAction.helpText")); //$NON-NLS-1$
        }
    }

}
