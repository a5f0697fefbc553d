/*
 * Action that opens the user preferences dialog. On each invocation it builds a new view and
 * controller over the stored length unit, RTLS feature and regulatory domain selections.
 */
package com.sellenia.sitesurvey.ui.project;

import com.sellenia.sitesurvey.license.RTLSFeatureSelection;
import com.sellenia.sitesurvey.ui.prefs.DefaultUserPreferenceView;
import com.sellenia.sitesurvey.ui.prefs.UserPreferenceController;
import com.sellenia.sitesurvey.units.LengthUnitSelection;
import com.sellenia.survey.application.regulatoryDomain.RegulatoryDomainSelection;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class UserPreferenceAction extends AbstractAction {

    private static final long serialVersionUID = 1L;
    
    /**
     * Used only as the view's parent. Any Component is accepted, not only a frame.
     */
    private final Component parentFrame;
    private final LengthUnitSelection lengthUnitSelection;
    private final RTLSFeatureSelection rtlFeatureSelection;
    private final RegulatoryDomainSelection domainSelection;

    public UserPreferenceAction(Component parenFrame, LengthUnitSelection lengthUnitSelection, RegulatoryDomainSelection domainSelection, RTLSFeatureSelection rtlFeatureSelection) {
        super(Messages.getString("UserPreferenceAction.Name")); //$NON-NLS-1$
        this.parentFrame = parenFrame;
        this.lengthUnitSelection = lengthUnitSelection;
        this.domainSelection = domainSelection;
        this.rtlFeatureSelection = rtlFeatureSelection;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // The preferences view is given the stored component as its parent.
        DefaultUserPreferenceView view = new DefaultUserPreferenceView(parentFrame);
        // The controller takes the RTLS feature selection before the regulatory domain selection,
        // the reverse of this class's constructor order.
        UserPreferenceController controller = new UserPreferenceController(lengthUnitSelection, rtlFeatureSelection ,domainSelection, view);
        controller.start();
    }
}
