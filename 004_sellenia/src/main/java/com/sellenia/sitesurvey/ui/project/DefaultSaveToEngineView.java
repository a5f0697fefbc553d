/*
 * Builds and drives a modal dialog that collects a host, port, user name, password and an activate
 * flag, and shows a status line and the last saved version. The view holds no logic of its own:
 * text and value edits become ChangeEvents for per-field listener lists. OK, Cancel, Escape and
 * window closing all feed two delegating ActionListeners whose delegates are added after
 * construction. Callers read values through the getters and push results back with setStatus and
 * setSavedVersion. Long work is bracketed with showProgressIndicator and hideProgressIndicator.
 */
package com.sellenia.sitesurvey.ui.project;

import com.sellenia.ui.util.CancelAction;
import com.sellenia.ui.util.DelegatingActionListener;
import com.sellenia.ui.util.DelegatingItemListener;
import com.sellenia.ui.util.OkAction;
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
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class DefaultSaveToEngineView implements SaveToEngineView {

    private JTextField hostTextField;
    private JFormattedTextField portTextField;
    private JDialog dialog;
    /**
     * Each field has its own list of ChangeListeners, notified in registration order; a listener
     * added twice is called twice.
     */
    private List<ChangeListener> hostChangeListenerList = new ArrayList<ChangeListener>(1);
    private List<ChangeListener> portChangeListenerList = new ArrayList<ChangeListener>(1);
    private List<ChangeListener> userNameChangeListener = new ArrayList<ChangeListener>(1);
    private List<ChangeListener> passwordChangeListener = new ArrayList<ChangeListener>(1);
    /**
     * The OK and Cancel actions built in the constructor hold these delegating listeners, so
     * delegates registered later through addApproveListener and addCancelListener are still
     * reached.
     */
    private DelegatingActionListener okActionListener = new DelegatingActionListener();
    private DelegatingActionListener cancelActionListener = new DelegatingActionListener();
    private JTextField commandStatusField;
    private JLabel modelVersion;
    private JCheckBox activate;
    private DelegatingItemListener activateItemListener = new DelegatingItemListener();
    private JTextField userNameField;
    private JPasswordField passwordField;
    /**
     * Assigned only by showProgressIndicator and replaced on each call.
     */
    private ProgressDialog progressDialog;

    public DefaultSaveToEngineView(Frame owner) {

        // Every component must exist before the form below places it.
        createHostField();
        createPortField();
        createCommandStatusField();
        createModelInfoLabel();
        creatActivationCheckBox();
        createCredentialFields();

        dialog = new JDialog(owner, Messages.getString("DefaultSaveToEngineView.DialogTitle"), true); //$NON-NLS-1$

        JPanel p = new JPanel(new BorderLayout());
        p.setBorder(BorderFactory.createEmptyBorder(12, 12, 11, 11));

        CellConstraints cc = new CellConstraints();
        // Odd rows hold content and even rows are 2dlu gaps, ending with a 12dlu gap above the
        // buttons; the columns are label, field, an 8dlu gap, then a second label and field that
        // only the port uses, on row 3.
        String rowSpec = "pref,2dlu,pref,2dlu,pref,2dlu,pref,2dlu,pref,2dlu,pref,12dlu"; //$NON-NLS-1$
        String columnSpec = "right:pref,4dlu,pref,8dlu,pref,4dlu,pref"; //$NON-NLS-1$
        PanelBuilder builder = new PanelBuilder(new FormLayout(columnSpec, rowSpec));
        // The xy and xyw calls overwrite and return the one shared CellConstraints, so each
        // placement passes its own clone; the status field spans all seven columns.
        builder.add(commandStatusField, (CellConstraints) cc.xyw(1, 1, 7).clone());
        builder.addLabel(Messages.getString("DefaultSaveToEngineView.HostLabel"), (CellConstraints) cc.xy(1, 3).clone(), hostTextField, (CellConstraints) cc.xy(3, 3).clone()); //$NON-NLS-1$
        builder.addLabel(Messages.getString("DefaultSaveToEngineView.PortLabel"), (CellConstraints) cc.xy(5, 3).clone(), portTextField, (CellConstraints) cc.xy(7, 3).clone()); //$NON-NLS-1$
        builder.addLabel(Messages.getString("DefaultSaveToEngineView.UserNameLabel"),  (CellConstraints) cc.xy(1, 5).clone(), userNameField, (CellConstraints) cc.xy(3, 5).clone()); //$NON-NLS-1$
        builder.addLabel(Messages.getString("DefaultSaveToEngineView.PasswordLabel"),  (CellConstraints) cc.xy(1, 7).clone(), passwordField, (CellConstraints) cc.xy(3, 7).clone()); //$NON-NLS-1$
        builder.addLabel(Messages.getString("DefaultSaveToEngineView.LastSavedVersionLabel"),  (CellConstraints) cc.xy(1, 9).clone(), modelVersion, (CellConstraints) cc.xy(3, 9).clone()); //$NON-NLS-1$
        builder.addLabel(Messages.getString("DefaultSaveToEngineView.ActivateLabel"),  (CellConstraints) cc.xy(1, 11).clone(), activate, (CellConstraints) cc.xy(3, 11).clone()); //$NON-NLS-1$

        p.add(builder.getPanel());

        JButton okButton = new JButton(new OkAction(okActionListener));
        JButton cancelButton = new JButton(new CancelAction(cancelActionListener));
        JPanel buttonPanel = ButtonBarFactory.buildOKCancelBar(okButton, cancelButton);
        p.add(buttonPanel, BorderLayout.SOUTH);

        dialog.getContentPane().add(p);
        dialog.getRootPane().setDefaultButton(okButton);
        // Escape is bound for the whole focused window and runs the same cancel delegates as the
        // Cancel button.
        dialog.getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke("ESCAPE"), "CANCEL"); //$NON-NLS-1$ //$NON-NLS-2$
        dialog.getRootPane().getActionMap().put("CANCEL", new CancelAction(cancelActionListener)); //$NON-NLS-1$
        // Closing through the window frame does not hide the dialog by itself; it is routed to the
        // cancel delegates, which decide whether to call hide.
        dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        dialog.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                cancelActionListener.actionPerformed(new ActionEvent(e.getSource(), 0, "CANCEL")); //$NON-NLS-1$
            }
        });
        // Packing comes after all content is added, so centring uses the final size.
        dialog.pack();
        WindowUtilities.centerWindow(dialog);

    }

    private void createCredentialFields() {
        userNameField = new JTextField(10);
        // Each document change fires the user name listeners, so a replacement that removes and
        // then inserts text fires them twice.
        userNameField.getDocument().addDocumentListener(new DocumentListener() {
            @Override
            public void changedUpdate(DocumentEvent e) {
                fireuserNameChanged();
                
            }

            @Override
            public void removeUpdate(DocumentEvent e) {
                fireuserNameChanged();
                
            }

            @Override
            public void insertUpdate(DocumentEvent e) {
                fireuserNameChanged();
                
            }
        });
        passwordField = new JPasswordField(10);
        // Uses the user name field's font so both credential fields look alike.
        passwordField.setFont(userNameField.getFont());
        passwordField.getDocument().addDocumentListener(new DocumentListener() {
            @Override
            public void changedUpdate(DocumentEvent e) {
                firePasswordChanged();                
            }

            @Override
            public void removeUpdate(DocumentEvent e) {
                firePasswordChanged();
                
            }

            @Override
            public void insertUpdate(DocumentEvent e) {
                firePasswordChanged();
                
            }
        });


    }

    private void fireuserNameChanged() {
        notifyListeners(userNameChangeListener);
    }

    private void firePasswordChanged() {
        notifyListeners(passwordChangeListener);
    }

    private void creatActivationCheckBox() {
        activate = new JCheckBox();
        // Set before the item listener is attached, so no item event is delivered during
        // construction.
        activate.setSelected(false);
        activate.addItemListener(activateItemListener);
    }

    private void createModelInfoLabel() {
        modelVersion = new JLabel();
        modelVersion.setText(""); //$NON-NLS-1$
    }

    private void createCommandStatusField() {
        commandStatusField = new JTextField();
        // Read-only line with a bottom gap; setStatus is its only writer.
        commandStatusField.setBorder(BorderFactory.createEmptyBorder(0, 0, 12, 0));
        commandStatusField.setEditable(false);
    }

    private void createPortField() {
        // The pattern "0" formats and parses whole numbers without grouping, so 8550 shows as 8550
        // rather than 8,550; 8550 is the initial value.
        portTextField = new JFormattedTextField(new DecimalFormat("0")); //$NON-NLS-1$
        portTextField.setValue(8550);
        portTextField.setColumns(4);
        // Port listeners run when the field's committed value changes, including through setValue,
        // not on each keystroke.
        portTextField.addPropertyChangeListener("value", new PropertyChangeListener() { //$NON-NLS-1$

            public void propertyChange(PropertyChangeEvent evt) {
                firePortChanged();

            }
        });

    }

    private void createHostField() {
        hostTextField = new JTextField(24);
        hostTextField.getDocument().addDocumentListener(new DocumentListener() {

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

    /**
     * The dialog is modal, so this call blocks until the dialog is hidden, normally by an approve
     * or cancel delegate calling hide.
     */
    public void show() {
        dialog.setVisible(true);

    }

    public void hide() {
        dialog.setVisible(false);

    }

    /**
     * Setting the text goes through the document listener, so host change listeners run, possibly
     * once for the removal and once for the insertion.
     */
    public void setHost(String host) {
        hostTextField.setText(host);

    }

    public String getHost() {
        return hostTextField.getText();
    }

    /**
     * A change of the value property notifies the port listeners.
     */
    public void setPort(int port) {
        portTextField.setValue(port);

    }

    public int getPort() {
        // The value may be any Number subclass, depending on whether it came from parsing typed
        // text or from setPort; intValue covers both, e.g. typed 9000 gives 9000.
        return ((Number) portTextField.getValue()).intValue();
    }

    public void addHostChangeListener(ChangeListener l) {
        hostChangeListenerList.add(l);

    }

    public void addPortChangeListener(ChangeListener l) {
        portChangeListenerList.add(l);

    }

    public void addApproveListener(ActionListener l) {
        okActionListener.addDelegate(l);

    }

    public void addCancelListener(ActionListener l) {
        cancelActionListener.addDelegate(l);

    }

    public void addActivateItemListener(ItemListener listener) {
        activateItemListener.addDelegate(listener);

    }

    protected void fireHostChanged() {
        notifyListeners(hostChangeListenerList);

    }

    protected void firePortChanged() {
        notifyListeners(portChangeListenerList);

    }

    /**
     * Builds one ChangeEvent with this view as source and passes it to each listener in list
     * order; the iterator walks the live list, so a listener must not add to the same list while
     * being notified.
     */
    private void notifyListeners(List<ChangeListener> listenerList) {
        ChangeEvent event = new ChangeEvent(this);
        for (Iterator<ChangeListener> iter = listenerList.iterator(); iter.hasNext();) {
            ChangeListener listener = iter.next();
            listener.stateChanged(event);
        }

    }

    /**
     * Opens the dialog with listeners that print each event to standard output, for a manual look
     * at the event flow.
     */
    public static void main(String[] args) {
        JFrame frame = new JFrame();
        DefaultSaveToEngineView view = new DefaultSaveToEngineView(frame);

        view.addApproveListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                System.out.println("OK pressed"); //$NON-NLS-1$

            }
        });

        view.addCancelListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                System.out.println("Cancel pressed"); //$NON-NLS-1$

            }
        });

        view.addActivateItemListener(new ItemListener() {

            public void itemStateChanged(ItemEvent e) {
                if (e.getStateChange() == ItemEvent.SELECTED) {
                    System.out.println("activate selected"); //$NON-NLS-1$
                }
                if (e.getStateChange() == ItemEvent.DESELECTED) {
                    System.out.println("activate deselected"); //$NON-NLS-1$
                }

            }
        });
        view.addHostChangeListener(new ChangeListener() {

            public void stateChanged(ChangeEvent e) {
                System.out.println("Host changed"); //$NON-NLS-1$

            }
        });

        view.addPortChangeListener(new ChangeListener() {

            public void stateChanged(ChangeEvent e) {
                System.out.println("Port changed"); //$NON-NLS-1$

            }
        });

        view.show();

    }

    /**
     * Expects a non-null message: an empty one clears the line, and anything else is shown after
     * the localized error prefix, e.g. "timeout" appears as the prefix followed by timeout.
     */
    public void setStatus(String message) {
        if (message.length() > 0) {
            commandStatusField.setText(Messages.getString("DefaultSaveToEngineView.ErrorMessagePrefix") + message); //$NON-NLS-1$            
        } else {
            commandStatusField.setText(""); //$NON-NLS-1$
        }

    }

    public void setSavedVersion(int savedVersion) {
        // Concatenation turns the number into decimal text, e.g. 3 shows as "3".
        modelVersion.setText("" + savedVersion); //$NON-NLS-1$

    }

    public String getUserName() {
        return userNameField.getText();
    }

    public String getPassword() {
        // Copies the field's character array into a new String on each call.
        return new String(passwordField.getPassword());
    }

    public void addUserNameChangeListener(ChangeListener l) {       
        userNameChangeListener.add(l);
    }

    public void addPasswordChangeListener(ChangeListener l) {
        passwordChangeListener.add(l);
    }

    public void showProgressIndicator() {
        // The dialog is the owner, so the progress window appears over it; a new progress dialog
        // is created on each call.
        progressDialog = new ProgressDialog(dialog,
                Messages.getString("DefaultSaveToEngineView.ProgressDialogTitle"), //$NON-NLS-1$
                Messages.getString("DefaultSaveToEngineView.ProgressDialogMessage") //$NON-NLS-1$
                );
        progressDialog.start();
        
    }

    public void hideProgressIndicator() {
        // Expects showProgressIndicator to have run first, since progressDialog is only assigned
        // there.
        progressDialog.end();       
        
    }
}
