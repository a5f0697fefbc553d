/*
 * Connects a UserPreferenceView to the length unit, RTLS feature and regulatory domain selections.
 * The constructor registers listeners on the view, and start copies current model values into the
 * view and shows it. Unit clicks keep one unit selected and RTLS toggles update the restart
 * warning. Only OK writes the view's values back to the models, while Cancel and window close just
 * dispose the view.
 */
package com.sellenia.sitesurvey.ui.prefs;

import com.sellenia.commons.event.UpdateListener;
import com.sellenia.sitesurvey.license.RTLSFeatureSelection;
import com.sellenia.sitesurvey.units.LengthUnitSelection;
import com.sellenia.survey.application.regulatoryDomain.RegulatoryDomainSelection;
import com.sellenia.survey.physics.LengthUnit;

public class UserPreferenceController {

    private final LengthUnitSelection lengthUnitSelection;
    private final UserPreferenceView view;
    private final RTLSFeatureSelection featureSelection;
    private final RegulatoryDomainSelection domainSelection;

    /**
     * Listeners are attached here, before start, so they are in place before the view is first
     * shown. No domain selection listener is added, so domain changes are read only at OK.
     */
    public UserPreferenceController(LengthUnitSelection lengthUnitSelection, RTLSFeatureSelection featureSelection, RegulatoryDomainSelection domainSelection, UserPreferenceView userPreferenceView) {
        this.lengthUnitSelection = lengthUnitSelection;
        this.featureSelection = featureSelection;
        this.domainSelection = domainSelection;
        this.view = userPreferenceView;
        this.view.addFeetButtonListener(createFeetButtonListener());
        this.view.addMetersButtonListener(createMetersButtonListener());
        this.view.addCancelListener(createCancelListener());
        this.view.addOkListener(createOkListener());
        this.view.addRTLSFeatureListener(createRTLSFeatureListener());
    }

    private UpdateListener createRTLSFeatureListener() {
        return new UpdateListener() {
            
            @Override
            public void stateUpdated() {
                // The warning shows only when the checkbox differs from the initial RTLS
                // selection. For example, initial true and unchecked gives false != true, so it is
                // shown; checking it again hides it.
                boolean newState = view.isRTLSSelected();
                boolean initialSelection = featureSelection.getInitialRTLSFeatureSelection();
                boolean shouldDisplay = initialSelection != newState;
                view.setRestartLabelVisible(shouldDisplay);
            }
        };
    }

    private UpdateListener createFeetButtonListener() {
        return new UpdateListener() {

            @Override
            public void stateUpdated() {
                setFeetSelectedInView();
            }
        };
    }

    private UpdateListener createMetersButtonListener() {
        return new UpdateListener() {

            @Override
            public void stateUpdated() {
                setMetersSelectedInView();
            }
        };
    }

    private UpdateListener createCancelListener() {
        return new UpdateListener() {

            @Override
            public void stateUpdated() {
                cancel();
            }
        };
    }

    private UpdateListener createOkListener() {
        return new UpdateListener() {

            @Override
            public void stateUpdated() {
                ok();
            }
        };
    }

    /**
     * Both unit buttons are set from the one current unit, so at most one starts selected. The
     * restart label starts from isRestartNeeded, and later toggles compare against the initial
     * selection instead.
     */
    public void start() {
        view.setMetersButtonSelected(lengthUnitSelection.getLengthUnit().equals(LengthUnit.METERS));
        view.setFeetButtonSelected(lengthUnitSelection.getLengthUnit().equals(LengthUnit.FEET));
        view.setRTLSButtonSelected(featureSelection.isRTLSEnabled());
        view.setRestartLabelVisible(featureSelection.isRestartNeeded());
        this.view.setSelectedRegulatoryDomain(domainSelection.getSelection());
        this.view.show();
    }

    /**
     * Writes the unit, then RTLS, then domain, and disposes only after all three calls return; if
     * one of them throws, the view stays open.
     */
    private void ok() {
        lengthUnitSelection.select(getSelectedLengthUnitFromView());
        featureSelection.setRTLSEnabled(view.isRTLSSelected());
        domainSelection.select(view.getSelectedRegulatoryDomain());
        this.view.dispose();
    }

    /**
     * Feet is checked first, so it wins if both are selected. Meters is the fallback when neither
     * is selected.
     */
    private LengthUnit getSelectedLengthUnitFromView() {
        if (this.view.isFeetSelected()) {
            return LengthUnit.FEET;
        }
        if (this.view.isMetersSelected()) {
            return LengthUnit.METERS;
        }
        return LengthUnit.METERS;
    }

    /**
     * Nothing is written back, so the models keep the values they had when start ran.
     */
    private void cancel() {
        this.view.dispose();
    }

    /**
     * Sets both buttons on every click, because the view itself does not clear the other unit.
     */
    private void setFeetSelectedInView() {
        view.setFeetButtonSelected(true);
        view.setMetersButtonSelected(false);
    }

    private void setMetersSelectedInView() {
        view.setFeetButtonSelected(false);
        view.setMetersButtonSelected(true);
    }

}
