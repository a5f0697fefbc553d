/*
 * Contract a save-to-engine dialog fulfils for SaveToEnginePresenter: field getters and setters,
 * listener hooks for each input and for approve and cancel, and display of status text, saved
 * version and a progress indicator.
 */
package com.sellenia.sitesurvey.ui.project;

import java.awt.event.ActionListener;
import java.awt.event.ItemListener;

import javax.swing.event.ChangeListener;

public interface SaveToEngineView {

    void show();
    
    void hide();

    void setHost(String host);
    
    String getHost();

    void setPort(int defaultPort);

    int getPort();

    String getUserName();
    
    String getPassword();

    void addHostChangeListener(ChangeListener listener);

    void addPortChangeListener(ChangeListener listener);

    void addUserNameChangeListener(ChangeListener listener);
    
    void addPasswordChangeListener(ChangeListener listener);
    
    void addApproveListener(ActionListener listener);

    void addCancelListener(ActionListener listener);

    void addActivateItemListener(ItemListener listener);

    void setStatus(String status);

    /**
     * Receives the version the save command reported after a successful save.
     */
    void setSavedVersion(int savedVersion);

    void showProgressIndicator();

    void hideProgressIndicator();
}
