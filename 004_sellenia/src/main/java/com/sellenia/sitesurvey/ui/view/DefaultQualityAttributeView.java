/*
 * Builds a dialog where the user picks or types a default quality value. An HTML explanation sits
 * on top; the combo box, a totals label and a caller-supplied analysis component fill the middle;
 * OK and Cancel sit at the bottom. createDialog builds every widget and must run first. Callers
 * attach listeners to the combo box and buttons, read or set the selection, and push accepted and
 * total counts into the label through updateTotals.
 */
package com.sellenia.sitesurvey.ui.view;

import com.sellenia.sitesurvey.color.Palette;
import com.sellenia.sitesurvey.model.requirements.QualityValue;
import com.sellenia.sitesurvey.project.writer.ColorUtils;
import com.sellenia.ui.html.HtmlResourceHelper;
import com.sellenia.ui.util.WindowUtilities;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionListener;
import java.text.MessageFormat;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class DefaultQualityAttributeView implements QualityAttributeView {
    private final JFrame frame;
    /**
     * These fields stay null until createDialog runs, so calling show, hide, the add...Listener
     * methods, the selection accessors or updateTotals before it ends in a NullPointerException.
     */
    private JDialog dialog;
    private JComboBox comboBox;
    private JButton okButton;
    private JButton cancelButton;
    private final JComponent qualityAnalysisComponent;
    private JLabel countsLabel;

    public DefaultQualityAttributeView(JFrame frame, JComponent qualityAnalysisComponent) {
        this.frame = frame;
        this.qualityAnalysisComponent = qualityAnalysisComponent;
    }

    /**
     * Puts the explanation in the north and the editor, analysis component and buttons in the
     * centre, with a 12/12/11/11 empty border. It then packs before positioning so the window
     * already has its final size when it is placed.
     */
    public void createDialog(List<QualityValue> defaultValues) {
        dialog =
                WindowUtilities.createDialog(frame,
                                             Messages.getString("DefaultQualityAttributeView.DialogTitle"), //$NON-NLS-1$
                                             true);
        dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

        final JPanel panel = new JPanel(new BorderLayout());
        panel.add(createExplanationPanel(), BorderLayout.NORTH);
        JComponent editorAndButtonPanel = createEditorAndButtonPanel(defaultValues);
        editorAndButtonPanel.setBorder(BorderFactory.createEmptyBorder(12, 12, 11, 11));
        panel.add(editorAndButtonPanel, BorderLayout.CENTER);

        dialog.getContentPane().add(panel);
        dialog.pack();
        WindowUtilities.positionWindow(dialog);
    }

    public void show() {
        // Packs again so the size follows content changed since creation, such as new totals text.
        dialog.pack();
        dialog.setVisible(true);
    }

    public void hide() {
        dialog.setVisible(false);
    }

    /**
     * Combo box action events fire on a new selection and also when an edited value is committed.
     */
    public void addValueListener(ActionListener l) {
        comboBox.addActionListener(l);
    }

    public void addOkButtonListener(ActionListener l) {
        okButton.addActionListener(l);
    }

    public void addCancelButtonListener(ActionListener l) {
        cancelButton.addActionListener(l);
    }

    /**
     * Because the combo box is editable, this may be a String the user typed rather than a
     * QualityValue taken from the list.
     */
    public Object getSelectedValue() {
        return comboBox.getSelectedItem();
    }

    public void setSelectedValue(QualityValue selectedQualityValue) {
        comboBox.setSelectedItem(selectedQualityValue);
    }

    private JComponent createEditorAndButtonPanel(List<QualityValue> defaultValues) {
        comboBox = new JComboBox(defaultValues.toArray());
        comboBox.setEditable(true);

        JLabel label = new JLabel(Messages.getString("DefaultQualityAttributeView.ComboBoxLabel")); //$NON-NLS-1$
        label.setLabelFor(comboBox);
        JPanel editorPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        editorPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 11, 0));
        editorPanel.add(label);
        editorPanel.add(Box.createRigidArea(new Dimension(5, 0)));
        editorPanel.add(comboBox);
        // The 20-pixel gap separates the combo box from the counts label, which stays blank until
        // updateTotals sets its text.
        editorPanel.add(Box.createRigidArea(new Dimension(20, 0)));
        countsLabel = new JLabel();
        editorPanel.add(countsLabel);

        JPanel top = new JPanel(new BorderLayout());
        top.add(editorPanel, BorderLayout.NORTH);
        // In a BorderLayout the centre gets all the space left over, so the analysis component
        // grows when the dialog is resized while the editor row keeps its height.
        top.add(qualityAnalysisComponent, BorderLayout.CENTER);

        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.TRAILING));
        buttonPanel.add(createButtonPanel());

        JPanel result = new JPanel(new BorderLayout());
        result.add(top, BorderLayout.CENTER);
        result.add(buttonPanel, BorderLayout.SOUTH);
        return result;
    }

    private JComponent createButtonPanel() {
        cancelButton = new JButton();
        cancelButton.setText(Messages.getString("DefaultQualityAttributeView.CancelButtonText")); //$NON-NLS-1$

        okButton = new JButton();
        okButton.setText(Messages.getString("DefaultQualityAttributeView.OkButtonText")); //$NON-NLS-1$
        // Copying Cancel's preferred size gives both buttons the same size. Cancel's text has to
        // be set first because its preferred size depends on that text.
        okButton.setPreferredSize(cancelButton.getPreferredSize());

        final JPanel buttonPanel = new JPanel();
        buttonPanel.add(okButton);
        buttonPanel.add(cancelButton);
        return buttonPanel;
    }

    private JComponent createExplanationPanel() {
        // Loads the HTML resource named quality_info relative to this class and shows it in a
        // read-only, non-focusable pane, so keyboard focus skips it. The pane itself is returned
        // and placed in the north.
        String explanation = HtmlResourceHelper.getHtmlResource("quality_info", getClass()); //$NON-NLS-1$
        JEditorPane textComponent = new JEditorPane();
        textComponent.setBorder(BorderFactory.createEtchedBorder());
        textComponent.setEditable(false);
        textComponent.setFocusable(false);
        textComponent.setPreferredSize(new Dimension(350, 100));

        JPanel panel = new JPanel();
        panel.add(textComponent);

        textComponent.setContentType("text/html"); //$NON-NLS-1$
        textComponent.setText(explanation);
        return textComponent;
    }

    /**
     * Rejected is derived as totalCount minus acceptedCount: 30 accepted of 40 gives 30 in dark
     * blue, 10 in dark red and a total of 40. Each colour goes into its message pattern as an RGB
     * hex string. The three parts are joined by four non-breaking spaces and wrapped in <html> so
     * the JLabel renders the markup.
     */
    public void updateTotals(int acceptedCount, int totalCount) {
        String rejectedColorColor = ColorUtils.toRGBHexString(Palette.DARK_RED);
        String accpetedColor = ColorUtils.toRGBHexString(Palette.DARK_BLUE);
        String acceptedEstimates = MessageFormat.format(Messages.getString("DefaultQualityAttributeView.acceptedFormat"), acceptedCount, accpetedColor);
        String rejectedEstimates = MessageFormat.format(Messages.getString("DefaultQualityAttributeView.rejectedFormat"), totalCount - acceptedCount, rejectedColorColor);
        String totalEstimates = MessageFormat.format(Messages.getString("DefaultQualityAttributeView.totalFormat"), totalCount);
        String gap = "&nbsp;&nbsp;&nbsp;&nbsp;";
        String pattern = "<html>" + acceptedEstimates + gap + rejectedEstimates + gap + totalEstimates + "</html>";
        countsLabel.setText(pattern);
    }
}
