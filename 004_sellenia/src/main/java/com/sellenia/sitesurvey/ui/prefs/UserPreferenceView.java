/*
 * Interface for a preferences dialog. Callers show and dispose it, read and set the meters, feet
 * and RTLS buttons and the selected regulatory domain, and toggle a restart label. They register
 * UpdateListeners for those buttons, for domain selection and for OK and Cancel.
 */
package com.sellenia.sitesurvey.ui.prefs;

import com.sellenia.commons.event.UpdateListener;
import com.sellenia.wifi.regulatorydomain.RegulatoryDomain;

public interface UserPreferenceView {

    void show();

    void dispose();

    void setMetersButtonSelected(boolean selected);

    boolean isMetersSelected();

    void addMetersButtonListener(UpdateListener updateListener);

    void setFeetButtonSelected(boolean selected);

    void setRTLSButtonSelected(boolean selected);

    boolean isFeetSelected();

    boolean isRTLSSelected();

    boolean isRestartLabelVisible();

    void setSelectedRegulatoryDomain(RegulatoryDomain regulatoryDomain);

    RegulatoryDomain getSelectedRegulatoryDomain();

    void addFeetButtonListener(UpdateListener updateListener);

    void addOkListener(UpdateListener updateListener);

    void addCancelListener(UpdateListener updateListener);

    void addRTLSFeatureListener(UpdateListener updateListener);

    void addRegulatoryDomainSelectionListener(UpdateListener updateListener);

    void setRestartLabelVisible(boolean visible);
}
