package com.sellenia.sitesurvey.ui.infrared;

import com.sellenia.sitesurvey.brand.IconManager;
import com.sellenia.ui.text.JSelfDescribingTextField;

import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.DocumentListener;

/**
 * Input field for a device identifier, together with a label that shows
 * the verification status of the identifier.
 */

public class VerifyingIdentifierComponent {

    private final JSelfDescribingTextField identifierTextField;
    private final JPanel identifierPanel;
    /** Set textual and icon status information to this. */
    private final JLabel indicatorLabel;
    private final Icon errorIcon;
    private final Icon warningIcon;

    public VerifyingIdentifierComponent(String description,
                                        String tooltipText) {
        identifierTextField = createIdentifierField(description, tooltipText);
        indicatorLabel = new JLabel();
        // Icons are loaded once and reused on every status change.
        errorIcon = IconManager.getIcon("error_16x16.png");
        warningIcon = IconManager.getIcon("warning_16x16.png");

        identifierPanel = new JPanel();
        // The field is added first, so in the panel's default flow layout the status label follows
        // it.
        identifierPanel.add(identifierTextField);
        identifierPanel.add(indicatorLabel);
    }

    private JSelfDescribingTextField createIdentifierField(String description, String tooltip) {
        JSelfDescribingTextField idField =
            new JSelfDescribingTextField("", description);
        // wide enough for a 12-character identifier
        idField.setColumns("AABBCCDDEEFF".length());
        idField.setToolTipText(tooltip);
        return idField;
    }

    /**
     * Return the component which can be used in UI to edit device's
     * identifier.
     */
    public JPanel getComponent() {
        return identifierPanel;
    }

    /**
     * Return the current (changing) identifier text.
     */
    public String getIdentifierText() {
        return identifierTextField.getText();
    }

    /**
     * Add a document listener which is called when the user
     * modifies identifier text.
     */
    public void addVerifier(DocumentListener documentListener) {
        identifierTextField.getDocument().addDocumentListener(documentListener);
    }

    /**
     * Add a listener which is called when
     * user pushes enter button.
     */
    public void addActionListener(ActionListener actionListener) {
	identifierTextField.addActionListener(actionListener);
    }

    /**
     * Set text to identifier text field.
     */
    public void setIdentifierText(String identifier) {
        identifierTextField.setText(identifier);
    }

    /**
     * Set status text and icon by the given verification status.
     */
    public void setIndicatorStatus(ValidatingIdentifierVerifier.IdentifierStatus identifierStatus) {
        // A null status throws NullPointerException in this switch.
        switch (identifierStatus) {
        case CLEARED:
            // Empty text, empty tooltip and no icon remove any earlier status from the label.
            setIndicatorStatus("", "", null);
            break;
        case DUPLICATE:
            // A duplicate is the only status shown with the warning icon; all other problems use
            // the error icon.
            setIndicatorStatus(
                Messages.getString("VerifyingIdentifierComponent.DuplicateId"), //$NON-NLS-1$
                Messages.getString("VerifyingIdentifierComponent.DuplicateIdTooltip"), //$NON-NLS-1$
                warningIcon);
            break;
        case INVALID:
            setIndicatorStatus(
                Messages.getString("VerifyingIdentifierComponent.InvalidId"), //$NON-NLS-1$
                Messages.getString("VerifyingIdentifierComponent.InvalidIdTooltip"), //$NON-NLS-1$
                errorIcon);
            break;
        case TOO_LONG:
            setIndicatorStatus(
                Messages.getString("VerifyingIdentifierComponent.TooManySymbols"), //$NON-NLS-1$
                Messages.getString("VerifyingIdentifierComponent.TooManySymbosTooltip"), //$NON-NLS-1$
                errorIcon);
            break;
        case MISSING:
            setIndicatorStatus(
                Messages.getString("VerifyingIdentifierComponent.MissingId"), //$NON-NLS-1$
                Messages.getString("VerifyingIdentifierComponent.MissingIdTooltip"), //$NON-NLS-1$
                errorIcon);
            break;
        // Any other status leaves the label showing whatever status was set before.
        default:
            return;
        }

    }

    /**
     * Set given text and icon image to indicatorLabel.
     */
    private void setIndicatorStatus(String text, String tip, Icon icon) {
        // Text, tooltip and icon are always set together, so nothing from a previous status
        // remains.
        indicatorLabel.setText(text);
        indicatorLabel.setToolTipText(tip);
        indicatorLabel.setIcon(icon);
    }
}
