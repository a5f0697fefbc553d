/*
 * Builds the Swing panel where the user picks either an evaluation or a full license and enters
 * the activation data. In full mode the key, name and company fields and the network adapter table
 * are enabled. Activate is enabled only when the key matches the brand's pattern, name and company
 * are non-blank, and an adapter row is selected. Clicking Activate notifies the activation
 * listeners, and clicking either radio button notifies the mode listeners. Callers then use
 * startActivation, activationSucceeded or activationFailed to swap what the outer panel shows.
 */
package com.sellenia.sitesurvey.ui.activation;

import com.sellenia.commons.event.UpdateListener;
import com.sellenia.commons.event.UpdateSupport;
import com.sellenia.sitesurvey.brand.Brand;
import com.sellenia.sitesurvey.selection.ObjectSelection;
import com.sellenia.sitesurvey.ui.license.EvaluationTime;
import com.sellenia.ui.panel.PanelBuilder;
import com.sellenia.ui.panel.PanelFactory;
import com.sellenia.ui.util.HtmlViewerController;
import com.jgoodies.forms.factories.ButtonBarFactory;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.text.MessageFormat;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableModel;

import net.miginfocom.swing.MigLayout;

public class ActivationView {
  private JComponent component;
  private JTextField nameField;
  private JTextField companyField;
  private JTable hardwareAddressEntryTable;
  private JTextField keyField;
  private JButton activateButton;
  private JPanel panel;
  private JPanel activationInfoPanel;
  /**
   * Fired only by the Activate button; listeners then read the input through getActivationKey,
   * getEndUser, getCompany and getMac.
   */
  private UpdateSupport activationUpdateSupport = new UpdateSupport();
  private NetworkInterfaceEntryTableModel tableModel;
  private JRadioButton evaluationButton;
  private JRadioButton fullButton; 
  /**
   * Fired from the radio buttons' action listeners, so it reacts to user clicks only, not to
   * setSelected calls in code.
   */
  private UpdateSupport modeUpdateSupport = new UpdateSupport();
  private EvaluationTime evaluationTime;
  private JComponent evaluationTextComponent;
  private final Brand brand;
  /**
   * When false, the radio buttons and evaluation text are left out, full mode is forced, and the
   * success message asks for a restart.
   */
  private final boolean showEvaluationOptions;

  public ActivationView(Brand brand) {
    this(brand, true);
  }
  
  public ActivationView(Brand brand, boolean showEvaluationOptions) {
    this.brand = brand;
    this.showEvaluationOptions = showEvaluationOptions;
    this.evaluationTime = EvaluationTime.getInstance();
    
    PanelBuilder mainPanelBuilder = new PanelBuilder();

    evaluationButton = new JRadioButton(evaluationButtonText());
    evaluationButton.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        modeUpdateSupport.stateUpdated();
      }
    });
    fullButton = new JRadioButton(Messages.getString("ActivationView.ActivateLicenseChoiceName"));
    fullButton.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        modeUpdateSupport.stateUpdated();
      }
    });
    ButtonGroup buttonGroup = new ButtonGroup();
    buttonGroup.add(evaluationButton);
    buttonGroup.add(fullButton);
    // The initial selection is evaluation only if an evaluation has started and has not expired. A
    // started but expired evaluation, or one never started, selects full instead.
    evaluationButton.setEnabled(evaluationTime.isEvaluationEnabled());
    if (evaluationTime.isEvaluationStarted() && !evaluationTime.isExpired()) {
      evaluationButton.setSelected(true);
    } else {
      fullButton.setSelected(true);
    }
    // This listener is added after the initial selection, so that selection does not trigger it;
    // updateEnabledStates is called explicitly at the end of the constructor for that reason.
    fullButton.getModel().addItemListener(new ItemListener() {
      @Override
      public void itemStateChanged(ItemEvent e) {
        updateEnabledStates();
      }});
    if (showEvaluationOptions) {
      mainPanelBuilder.addRow(evaluationButton);
      HtmlViewerController controller = HtmlViewerController.createWithTransparentBackground();
      controller.setHtmlText(evaluationText());
      evaluationTextComponent = controller.getComponent();
      mainPanelBuilder.addIndentedRow(evaluationTextComponent);
      mainPanelBuilder.addRow(fullButton);
    }

    // One listener is shared by all three text fields, so every keystroke re-checks validity, the
    // field colours and the Activate button.
    DocumentListener documentListener = new DocumentListener() {

      @Override
      public void changedUpdate(DocumentEvent e) {
        updateActivateEnabledState();
      }

      @Override
      public void insertUpdate(DocumentEvent e) {
        updateActivateEnabledState();
      }

      @Override
      public void removeUpdate(DocumentEvent e) {
        updateActivateEnabledState();
      }

    };

    keyField = new JTextField(21);
    keyField.setToolTipText(Messages.getString("ActivationView.LicenseKeyTooltipText")); //$NON-NLS-1$
    keyField.getDocument().addDocumentListener(documentListener);

    nameField = new JTextField(24);
    nameField.setToolTipText(Messages.getString("ActivationView.YourNameTooltipText")); //$NON-NLS-1$
    nameField.getDocument().addDocumentListener(documentListener);

    companyField = new JTextField(24);
    companyField.setToolTipText(Messages.getString("ActivationView.YourCompanyTooltipText")); //$NON-NLS-1$
    companyField.getDocument().addDocumentListener(documentListener);

    // The first adapter is preselected. With no adapters nothing is selected, and activation stays
    // disabled because it needs a selected row.
    ObjectSelection<NetworkInterfaceEntry> entrySelection = new DefaultNetworkInterfaceSelectionFactory().create();
    tableModel = new NetworkInterfaceEntryTableModel(entrySelection.getOptions());
    hardwareAddressEntryTable = createTable(tableModel);
    hardwareAddressEntryTable.setToolTipText(Messages.getString("ActivationView.NetworkAdapterTooltipText")); //$NON-NLS-1$
    hardwareAddressEntryTable.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    if (tableModel.getRowCount() > 0) {
      hardwareAddressEntryTable.getSelectionModel().setSelectionInterval(0, 0);
    }
    
    hardwareAddressEntryTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
      
      @Override
      public void valueChanged(ListSelectionEvent e) {
        updateActivateEnabledState();
      }
    });
    
    
    // "wrap 2" lays out label and field pairs. "gapy unrelated" adds space before the name group
    // and the adapter group.
    JPanel activationPanel = new JPanel(new MigLayout("align center, wrap 2"));
    activationPanel.add(new JLabel(Messages.getString("ActivationView.ActivationKeyLabel"))); //$NON-NLS-1$
    activationPanel.add(keyField);

    activationPanel.add(new JLabel(Messages.getString("ActivationView.NameLabel")), "gapy unrelated"); //$NON-NLS-1$
    activationPanel.add(nameField);

    activationPanel.add(new JLabel(Messages.getString("ActivationView.CompanyLabel"))); //$NON-NLS-1$
    activationPanel.add(companyField);

    activationPanel.add(new JLabel(Messages.getString("ActivationView.NetworkAdapterLabel")), "gapy unrelated"); //$NON-NLS-1$
    JScrollPane scroll = new JScrollPane(hardwareAddressEntryTable);
    scroll.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
    // "pref!" fixes the scroll pane to its preferred height, which createTable sets to five table
    // rows.
    activationPanel.add(scroll, "height pref!");
    
    if (showEvaluationOptions) {
      mainPanelBuilder.addIndentedRow(activationPanel);
    } else {
      mainPanelBuilder.addRow(activationPanel);
    }
    
    activationInfoPanel = mainPanelBuilder.getPanel();

    activateButton = new JButton(Messages.getString("ActivationView.ActivateButtonText")); //$NON-NLS-1$
    activateButton.addActionListener(new ActionListener() {

      @Override
      public void actionPerformed(ActionEvent e) {
        activationUpdateSupport.stateUpdated();
      }

    });

    panel = new JPanel(new BorderLayout());
    
    buildDefaultPanel();

    component = panel;

    // Full mode is forced here. Because the item listener is already attached, this also triggers
    // updateEnabledStates if the selection changes.
    if (!showEvaluationOptions) {
      fullButton.setSelected(true);
    }
    
    updateEnabledStates();
    updateActivateEnabledState();
  }
  
  /**
   * Refreshes the field colours and the Activate button; it runs after every edit, selection
   * change and mode change.
   */
  protected void updateActivateEnabledState() {
    keyField.setBackground(colorForValidity(isLicenseKeyValid()));
    nameField.setBackground(colorForValidity(isEndUserValid()));
    companyField.setBackground(colorForValidity(isCompanyValid()));

    activateButton.setEnabled(canEnableActivation());
  }

  private Color colorForValidity(boolean valid) {
    if (valid) {
      return Color.WHITE;
    } else {
      return Color.ORANGE;
    }
  }
  
  /**
   * Example: the key matches and the name is filled, but the company is only spaces. It trims to
   * empty, so the method returns false. The mode is not checked here.
   */
  private boolean canEnableActivation() {
    if (!isLicenseKeyValid()) {
      return false;
    }
        
    if (!isEndUserValid()) {
      return false;
    }
    
    if (!isCompanyValid()) {
      return false;
    }
    
    if (hardwareAddressEntryTable.getSelectedRow() < 0) {
      return false;
    }
    return true;
  }

  private boolean isCompanyValid() {
    return !getCompany().isEmpty();
  }

  private boolean isEndUserValid() {
    return !getEndUser().isEmpty();
  }

  /**
   * The key is trimmed and upper-cased before matching, and matches() requires the whole string to
   * fit the brand's pattern.
   */
  private boolean isLicenseKeyValid() {
    return brand.createLicenseKeyPattern().matcher(getActivationKey()).matches();
  }
  
  
  /**
   * There are three message variants. The expired one gets expiration date, application name, mail
   * link and company as {0} to {3}. The continue one gets day count, expiration date, mail link
   * and company. The start one gets only the mail link and company as {0} and {1}.
   */
  private String evaluationText() {
    if (evaluationTime.isEvaluationStarted() && evaluationTime.isExpired()) {
      String salesEmailAddress = HtmlViewerController.createMailLink(brand.getSalesEmailAddress());
      String bodyText = Messages.getString("ActivationView.expiredEvaluationHtml");
      return createFullHtml(MessageFormat.format(bodyText, evaluationTime.getExpirationDate(), brand.getApplicationName(), salesEmailAddress, brand.getCompany()));
    } else if (evaluationTime.isEvaluationStarted()) {
      String salesEmailAddress = HtmlViewerController.createMailLink(brand.getSalesEmailAddress());
      String bodyText = Messages.getString("ActivationView.continueEvaluationHtml");
      return createFullHtml(MessageFormat.format(bodyText, evaluationTime.getEvaluationDayCount(), evaluationTime.getExpirationDate(), salesEmailAddress, brand.getCompany()));
    } else {
      String bodyText = Messages.getString("ActivationView.startEvaluationHtml");
      String salesEmailAddress = HtmlViewerController.createMailLink(brand.getSalesEmailAddress());
      return createFullHtml(MessageFormat.format(bodyText, salesEmailAddress, brand.getCompany()));
    }
  }

  private String createFullHtml(String bodyText) {
    String head = "<head><style type=\"text/css\">body {font-size : 9px; font-family: sans-serif;}</style></head>";
    return "<html>" + head + "<body>" + bodyText + "</body></html>";
  }
  
  private String evaluationButtonText() {
    String text;
    if (evaluationTime.isEvaluationStarted()) {
      text = Messages.getString("ActivationView.ContinueEvaluationEvaluationButtonText");
    } else {
      text = Messages.getString("ActivationView.StartEvaluationEvaluationButtonText");
    }
    return text;
  }

  /**
   * Assumes the model has at least two columns. Their widths, 380 and 120, add up to the 500-pixel
   * viewport width.
   */
  private JTable createTable(TableModel tableModel) {
    JTable result = new JTable(tableModel);
    result.getColumnModel().getColumn(0).setPreferredWidth(380);
    result.getColumnModel().getColumn(1).setPreferredWidth(120);
    result.setPreferredScrollableViewportSize(new Dimension(500, result.getRowHeight() * 5));
    return result;
  }
  
  /**
   * Called at construction and again after a failure, because both failure and success clear the
   * outer panel.
   */
  private void buildDefaultPanel() {
    panel.add(activationInfoPanel, BorderLayout.CENTER);

    JPanel buttonBar = ButtonBarFactory.buildRightAlignedBar(activateButton);
    panel.add(PanelFactory.surroundWithBorder(buttonBar, BorderFactory.createEmptyBorder(12, 0, 0, 0)), BorderLayout.SOUTH);
  }

  public JComponent getComponent() {
    return component;
  }

  /**
   * Replaces the form with an indeterminate progress bar while the button bar stays at the bottom.
   * Revalidate and repaint are needed because the layout changes after the panel is already shown.
   */
  public void startActivation() {
    activateButton.setEnabled(false);

    panel.remove(activationInfoPanel);

    final JProgressBar progressBar = new JProgressBar();
    progressBar.setIndeterminate(true);
    JPanel progressPanel = new JPanel();
    progressPanel.add(progressBar);

    panel.add(progressPanel, BorderLayout.CENTER);
    panel.revalidate();
    panel.repaint();
  }

  /**
   * Clears everything, including the button bar, so only the message remains. Without evaluation
   * options the message names the application and asks for a restart.
   */
  public void activationSucceeded() {
    panel.removeAll();
    String text;
    if (showEvaluationOptions) {
      text = Messages.getString("ActivationView.LicenseActivatedMessage");
    } else {
      text = MessageFormat.format(Messages.getString("ActivationView.LicenseActivatedAndRestartRequiredMessage"), brand.getApplicationName());
    }
    
    JLabel label = new JLabel(text);
    label.setHorizontalAlignment(JLabel.CENTER);
    panel.add(label, BorderLayout.CENTER);

    panel.revalidate();
    panel.repaint();
  }

  /**
   * The dialog is modal, so the panel stays empty until it is closed. It is then rebuilt with the
   * same form, which still holds the typed values.
   */
  public void activationFailed(String message) {
    panel.removeAll();

    JOptionPane.showMessageDialog(panel, message, Messages.getString("ActivationView.LicenseActivationFailedDialogTitle"), //$NON-NLS-1$
        JOptionPane.ERROR_MESSAGE);
    activateButton.setEnabled(true);

    buildDefaultPanel();

    panel.revalidate();
    panel.repaint();
  }

  public void addActivationListener(UpdateListener listener) {
    activationUpdateSupport.addUpdateListener(listener);
  }

  public String getEndUser() {
    return nameField.getText().trim();
  }

  public String getCompany() {
    return companyField.getText().trim();
  }

  /**
   * Returns an empty string when no adapter row is selected.
   */
  public String getMac() {
    int selectedRow = hardwareAddressEntryTable.getSelectedRow();
    if (selectedRow < 0) {
      return "";
    }
    return tableModel.getEntity(selectedRow).getHardwareAddress();
  }

  public String getActivationKey() {
    return keyField.getText().trim().toUpperCase();
  }

  public boolean isEvaluationSelected() {
    return evaluationButton.isSelected();
  }
  
  public boolean isFullSelected() {
    return fullButton.isSelected();
  }

  public void addModeUpdateListener(UpdateListener listener) {
    modeUpdateSupport.addUpdateListener(listener);
  }

  /**
   * The input fields and the adapter table are enabled only in full mode, and the Activate state
   * is then recomputed for the new mode.
   */
  private void updateEnabledStates() {
    boolean enabled = fullButton.isSelected();
    keyField.setEnabled(enabled);
    nameField.setEnabled(enabled);
    companyField.setEnabled(enabled);
    hardwareAddressEntryTable.setEnabled(enabled);
    
    updateActivateEnabledState();

  }
}
