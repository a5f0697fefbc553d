/*
 * Mediates between a connection dialog and the command that opens data from an engine. It seeds
 * the view with the command's default host and port, then copies host, port, user name and
 * password into the command whenever the view reports a change. Callers wire the next and cancel
 * buttons through the add-listener methods, next() runs the command's list step, and start, hide
 * and reportError drive the dialog.
 */
package com.sellenia.sitesurvey.ui.engine;

import com.sellenia.sitesurvey.engine.EngineSdkInterfaceException;
import com.sellenia.sitesurvey.engine.OpenFromEngineCommand;

import java.awt.event.ActionListener;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class ConnectController {

    private final OpenFromEngineCommand command;

    private final ConnectView view;

    public ConnectController(
            OpenFromEngineCommand command,
            ConnectView view) {
        this.command = command;
        this.view = view;

        // Defaults are pushed before the listeners are attached, so this initial fill does not
        // echo back into the command through the change handlers.
        view.setHost(command.getDefaultHost());
        view.setPort(command.getDefaultPort());

        addHostChangeListener();
        addPortChangeListener();
        addUserNameChangedListener();
        addPasswordChangedListener();
    }

    private void addPasswordChangedListener() {
        this.view.addPasswordChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                passwordChanged();
            }
        });
    }

    /**
     * Values flow one way, from view to command, on each change; the command is read only for the
     * defaults above.
     */
    private void passwordChanged() {
        this.command.setPassWord(this.view.getPassword());
    }

    private void addUserNameChangedListener() {
        this.view.addUserNameChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                userNameChanged();
            }
        });
    }

    private void userNameChanged() {
        this.command.setUserName(this.view.getUserName());
    }

    public void addCancelActionListener(ActionListener l) {
        view.addCancelListener(l);
    }

    /**
     * Cancel only hides the view; the command keeps whatever values were entered.
     */
    public void cancel() {
        hide();
    }

    public void addNextActionListener(ActionListener l) {
        view.addNextListener(l);
    }

    private void addPortChangeListener() {
        this.view.addPortChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                portChanged();
            }
        });
    }

    private void portChanged() {
        command.setPort(view.getPort());
    }

    private void addHostChangeListener() {
        this.view.addHostChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                hostChanged();
            }
        });
    }

    private void hostChanged() {
        command.setHost(view.getHost());
    }

    public void start() {
        // Clears any earlier status before showing, so a reopened dialog starts without a stale
        // message.
        reportError("");
        this.view.show();
    }

    public void next() throws EngineSdkInterfaceException {
        this.command.executeList();
    }

    public void hide() {
        this.view.hide();
    }

    public void reportError(String message) {
        this.view.setStatus(message);
    }

}
