/*
 * Contract for the connection dialog that ConnectController drives: setters and getters for host
 * and port, getters for user name and password, a change listener per field, next and cancel
 * listeners, a status line and a progress indicator.
 */
package com.sellenia.sitesurvey.ui.engine;

import java.awt.event.ActionListener;

import javax.swing.event.ChangeListener;

public interface ConnectView {

    void show();

    void hide();

    void setHost(String host);

    String getHost();

    void setPort(int port);

    int getPort();

    String getUserName();

    String getPassword();

    void addHostChangeListener(ChangeListener l);

    void addPortChangeListener(ChangeListener l);

    void addUserNameChangeListener(ChangeListener l);

    void addPasswordChangeListener(ChangeListener l);

    void addNextListener(ActionListener l);

    void addCancelListener(ActionListener l);

    void setStatus(String message);

    void hideProgressIndicator();

    void showProgressIndicator();

}
