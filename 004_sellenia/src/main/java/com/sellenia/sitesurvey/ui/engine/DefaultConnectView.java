/*
 * Builds a modal dialog in which the user enters host, port, user name and password. Edits to each
 * field are passed to that field's own list of ChangeListeners. The Next button and every cancel
 * route (the Cancel button, Escape and closing the window) feed two DelegatingActionListeners, to
 * which a controller adds its handlers. The controller reads the values back through the getters
 * and reports problems with setStatus. It brackets long work between showProgressIndicator and
 * hideProgressIndicator, which must be called in that order.
 */
package com.sellenia.sitesurvey.ui.engine;

import com.sellenia.ui.util.CancelAction;
import com.sellenia.ui.util.DelegatingActionListener;
import com.sellenia.ui.util.ProgressDialog;
import com.sellenia.ui.util.WindowUtilities;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.factories.ButtonBarFactory;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFormattedTextField;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.NumberFormatter;

public class DefaultConnectView implements ConnectView {

    private JTextField statusField;
    private JTextField hostTextField;
    private JFormattedTextField portTextField;
    private JDialog dialog;
    /**
     * Each field has its own list. Listeners are called in the order they were added, and a
     * listener added twice is called twice.
     */
    private List<ChangeListener> hostChangeListenerList = new ArrayList<ChangeListener>(1);
    private List<ChangeListener> portChangeListenerList = new ArrayList<ChangeListener>(1);
    private List<ChangeListener> userNameChangeListener = new ArrayList<ChangeListener>(1);
    private List<ChangeListener> passwordChangeListener = new ArrayList<ChangeListener>(1);
    /**
     * These are created when the fields are initialised, so the buttons built in the constructor
     * can hold them before any controller has added delegates. addNextListener and
     * addCancelListener add to them later.
     */
    private DelegatingActionListener nextActionListener = new DelegatingActionListener();
    private DelegatingActionListener cancelActionListener = new DelegatingActionListener();
    private JTextField userNameField;
    private JPasswordField passwordField;
    private ProgressDialog progressDialog;
    
    /**
     * The create helpers must run before createPanel, because createPanel places the fields they
     * assign.
     */
    public DefaultConnectView(Frame owner) {
        this.createStatusField();
        this.createHostField();
        this.createPortField();
        this.createCredentialFields();
        
        // The final true makes the dialog modal, so show blocks the calling thread until the
        // dialog is hidden.
        this.dialog = new JDialog(owner, Messages.getString("DefaultConnectView.dialogTitle"), true);
        
        JPanel panel = this.createPanel();
        
        // Pressing Next calls every delegate added through addNextListener.
        JButton nextButton = new JButton(new NextAction(this.nextActionListener));
        
        JButton cancelButton = new JButton(new CancelAction(this.cancelActionListener));
        JPanel buttonPanel = ButtonBarFactory.buildOKCancelBar(nextButton, cancelButton);
        buttonPanel.setBorder(BorderFactory.createEmptyBorder(12, 0, 0, 0));
        panel.add(buttonPanel, BorderLayout.SOUTH);
        
        this.dialog.getContentPane().add(panel);
        
        // Pressing Enter in any field triggers Next.
        this.dialog.getRootPane().setDefaultButton(nextButton);
        // Escape anywhere in the window runs the same cancel delegates as the Cancel button.
        this.dialog.getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(
                KeyStroke.getKeyStroke("ESCAPE"), "CANCEL");
        this.dialog.getRootPane().getActionMap().put("CANCEL", new CancelAction(
                this.cancelActionListener));
        // Closing the window does not hide it by itself. The close is turned into a CANCEL
        // ActionEvent below, so the cancel delegates decide whether to call hide.
        this.dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        this.dialog.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                DefaultConnectView.this.cancelActionListener.actionPerformed(new ActionEvent(
                        e.getSource(), 0, "CANCEL"));
            }
        });
        
        // Packing after all components are added sizes the dialog to their preferred sizes before
        // it is positioned.
        this.dialog.pack();
        WindowUtilities.positionWindow(this.dialog);
    }

    /**
     * Any insert, removal or attribute change in either document fires the matching list, so
     * listeners hear every keystroke rather than only a finished value.
     */
    private void createCredentialFields() {
        this.userNameField = new JTextField(10);
        this.userNameField.getDocument().addDocumentListener(new DocumentListener() {
            public void changedUpdate(DocumentEvent e) {
                fireUserNameChanged();
            }

            public void removeUpdate(DocumentEvent e) {
                fireUserNameChanged();
            }

            public void insertUpdate(DocumentEvent e) {
                fireUserNameChanged();
            }
        });
                
        this.passwordField = new JPasswordField(10);
        // The password field copies the user name font so the two fields, both ten columns wide,
        // look alike.
        this.passwordField.setFont(this.userNameField.getFont());
        this.passwordField.getDocument().addDocumentListener(new DocumentListener() {
            public void changedUpdate(DocumentEvent e) {
                firePasswordChanged();
            }

            public void removeUpdate(DocumentEvent e) {
                firePasswordChanged();
            }

            public void insertUpdate(DocumentEvent e) {
                firePasswordChanged();
            }
        });
    }
    
    private void fireUserNameChanged() {
        notifyListeners(this.userNameChangeListener);
    }

    private void firePasswordChanged() {
        notifyListeners(this.passwordChangeListener);
    }
    
    private JPanel createPanel() {      
        JPanel panel = new JPanel(new BorderLayout());
        panel.setBorder(BorderFactory.createEmptyBorder(12, 12, 11, 11));
        
        CellConstraints cc = new CellConstraints();
        
        // The seven columns hold label, field, label and field, with gaps between them. The odd
        // rows hold content: the status line takes row 1, host and port row 3, user name row 5 and
        // password row 7.
        String columns = "right:pref,4dlu,pref,8dlu,pref,4dlu,pref";
        String rows = "pref,2dlu,pref,2dlu,pref,2dlu,pref,5dlu,pref";
        PanelBuilder builder = new PanelBuilder(new FormLayout(columns, rows));
        
        // cc.xy and cc.xyw set fields on the one shared cc and return it, and the clone gives each
        // component its own copy. xyw(1, 1, 7) spans the status line across all seven columns.
        builder.add(this.statusField, (CellConstraints) cc.xyw(1, 1, 7).clone());
        builder.addLabel(Messages.getString("DefaultConnectView.host"),
                (CellConstraints) cc.xy(1, 3).clone(),
                this.hostTextField, (CellConstraints) cc.xy(3, 3).clone());

        builder.addLabel(Messages.getString("DefaultConnectView.port"),
                (CellConstraints) cc.xy(5, 3).clone(),
                this.portTextField, (CellConstraints) cc.xy(7, 3).clone());

        builder.addLabel(Messages.getString("DefaultConnectView.username"),
                (CellConstraints) cc.xy(1, 5).clone(), 
                this.userNameField, (CellConstraints) cc.xy(3, 5).clone());

        builder.addLabel(Messages.getString("DefaultConnectView.password"),
                (CellConstraints) cc.xy(1, 7).clone(), 
                this.passwordField, (CellConstraints) cc.xy(3, 7).clone());

        panel.add(builder.getPanel());
        
        return panel;
    }
    
    private void createStatusField() {
        this.statusField = new JTextField();
        // The empty bottom border spaces the status line off from the host row. Because the field
        // is read-only, only setStatus changes it.
        this.statusField.setBorder(BorderFactory.createEmptyBorder(0, 0, 12, 0));
        this.statusField.setEditable(false);
    }

    private void createPortField() {
        // The DecimalFormat pattern 0 formats whole numbers without grouping, so 8550 shows as
        // 8550 rather than 8,550.
        this.portTextField = new JFormattedTextField(new NumberFormatter(new DecimalFormat("0")));
        // This sets only the text. The value property, which getPort reads and the listener below
        // watches, changes only when an edit is committed or setPort is called.
        this.portTextField.setText("8550");
        this.portTextField.setColumns(4);
        
        // Unlike the text fields, these listeners fire only when the committed value changes, not
        // on each keystroke.
        this.portTextField.addPropertyChangeListener("value", new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                firePortChanged();
            }
        });
    }

    private void createHostField() {
        this.hostTextField = new JTextField(24);
        this.hostTextField.getDocument().addDocumentListener(new DocumentListener() {
            public void insertUpdate(DocumentEvent e) {
                fireHostChanged();
            }

            public void removeUpdate(DocumentEvent e) {
                fireHostChanged();
            }

            public void changedUpdate(DocumentEvent e) {
                fireHostChanged();
            }
        });
    }

    private void firePortChanged() {
        notifyListeners(this.portChangeListenerList);
    }

    private void fireHostChanged() {
        notifyListeners(this.hostChangeListenerList);
    }

    /**
     * A single ChangeEvent, whose source is this view, is shared by all the listeners of one
     * change.
     */
    private void notifyListeners(List<ChangeListener> listenerList) {
        ChangeEvent event = new ChangeEvent(this);
        for (ChangeListener listener : listenerList) {
            listener.stateChanged(event);
        }
    }
    
    public void show() {
        // Because the dialog is modal, this call blocks until the dialog is hidden.
        this.dialog.setVisible(true);
    }
    
    public void hide() {
        this.dialog.setVisible(false);
    }

    public void setHost(String host) {
        this.hostTextField.setText(host);
    }

    public String getHost() {
        return this.hostTextField.getText();
    }

    public void setPort(int port) {
        // Setting the value property updates the text and fires the port listeners when the new
        // value differs from the current one.
        this.portTextField.setValue(port);
    }
    
    public int getPort() {
        // Reads the committed value, not the text being typed, so edits that are still uncommitted
        // are not seen.
        return ((Number) this.portTextField.getValue()).intValue();
    }

    public void addNextListener(ActionListener l) {
        this.nextActionListener.addDelegate(l);
    }

    public void addCancelListener(ActionListener l) {
        this.cancelActionListener.addDelegate(l);
    }

    public void addHostChangeListener(ChangeListener l) {
        this.hostChangeListenerList.add(l);
    }

    public void addPortChangeListener(ChangeListener l) {
        this.portChangeListenerList.add(l);
    }
    
    public void addUserNameChangeListener(ChangeListener l) {
        this.userNameChangeListener.add(l);
    }

    public void addPasswordChangeListener(ChangeListener l) {
        this.passwordChangeListener.add(l);
    }
    
    public String getUserName() {
        return this.userNameField.getText();
    }

    public String getPassword() {
        // Copies the characters held by the field into a new String.
        return new String(this.passwordField.getPassword());
    }
    
    /**
     * The message must not be null. A non-empty message is shown after the localized error prefix,
     * and an empty one clears the status line.
     */
    public void setStatus(String message) {
        if (message.length() > 0) {
            this.statusField.setText(Messages.getString("DefaultConnectView.error") + message);
        } else {
            this.statusField.setText("");
        }
    }

    /**
     * Each call creates a new ProgressDialog owned by this dialog and replaces any earlier one
     * held in progressDialog.
     */
    public void showProgressIndicator() {
        this.progressDialog = new ProgressDialog(
                this.dialog, 
                Messages.getString("DefaultConnectView.openProgressTitle"),
                Messages.getString("DefaultConnectView.openProgressContent"));
        this.progressDialog.start();
    }

    /**
     * Must follow showProgressIndicator, which is the only place progressDialog is assigned, and
     * ends the most recent dialog it created.
     */
    public void hideProgressIndicator() {
        this.progressDialog.end();
        
    }
}
