/*
 * Shows a drop-down button with an error icon whose panel explains the current visualization
 * problem. It listens to a VisualizationProblemReporter and reads the current problem key on each
 * update. A non-empty key sets the icon and a localized message and adds the button to the
 * container; a null or empty key clears both and removes the button. After either change the
 * container is laid out again and this controller's own listeners are notified. The button is
 * built once and is only ever added or removed.
 */
package com.sellenia.sitesurvey.ui.problem;

import com.sellenia.commons.event.UpdateListener;
import com.sellenia.commons.event.UpdateSupport;
import com.sellenia.sitesurvey.brand.IconManager;
import com.sellenia.sitesurvey.heatmap.VisualizationProblemReporter;
import com.sellenia.sitesurvey.ui.heatmap.DropDownPanelController;
import com.sellenia.ui.util.MultiLineLabelFactory;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import net.miginfocom.swing.MigLayout;

public class VisualizationAdviceController implements UpdateListener {

    private final Icon errorIcon;


    private final JTextArea helpText;

    private final JToggleButton button;

    private final VisualizationProblemReporter visualizationProblemReporter;

    private final UpdateSupport updateSupport = new UpdateSupport();

    private final JPanel component;

    public VisualizationAdviceController(VisualizationProblemReporter reporter) {
        this.visualizationProblemReporter = reporter;
        errorIcon = IconManager.getIcon("error_16x16.png");
        // helpText has to exist before createDropDownButton runs, because that method places it
        // inside the drop-down panel.
        helpText = createHelpTextArea();
        button = createDropDownButton();
        component = createContainingComponent();
        // Starting cleared keeps the button out of the container until a problem is reported.
        clearError();
        // Registered only after button, helpText and component are set, since stateUpdated uses
        // all three.
        reporter.addUpdateListener(this);
    }

    /**
     * The left-aligned FlowLayout has zero gaps, so the button sits flush with no padding around
     * it.
     */
    private JPanel createContainingComponent() {
        return new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
    }

    private JTextArea createHelpTextArea() {
        return MultiLineLabelFactory.create("");
    }

    private JToggleButton createDropDownButton() {
        // Reuses the zero-gap panel factory and then replaces its layout with a one-column
        // MigLayout, so the help text sits above the right-aligned close button.
        JPanel panel = createContainingComponent();
        MigLayout layout = new MigLayout("wrap 1", "[]", "[]");
        panel.setLayout(layout);
        panel.add(helpText);
        panel.setBorder(BorderFactory.createLineBorder(UIManager
                .getColor("controlShadow")));

        final JButton closeButton = new JButton(Messages
                .getString("VisualizationAdviceController.close"));
        closeButton.setAlignmentX(Component.RIGHT_ALIGNMENT);
        panel.add(closeButton, "align right");
        // No icon is passed here; indicateError sets the error icon on the button later.
        final DropDownPanelController dropDownPanelController = new DropDownPanelController(
                (Icon) null, panel);
        closeButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                dropDownPanelController.hidePanel();
            }
        });
        // The cast requires the controller's button to be a JToggleButton; any other type fails
        // here with ClassCastException.
        return (JToggleButton) dropDownPanelController.getButton();
    }

    public JComponent getUIComponent() {
        return component;
    }

    /**
     * Swing removes a component from its old parent before adding it again, so repeated errors
     * still leave a single button in the container.
     */
    public void indicateError(String errorKey) {
        button.setIcon(errorIcon);
        helpText.setText(messageForKey(errorKey));
        component.add(button);
        update();
    }

    /**
     * Any key other than these two gives an empty message, so the error icon shows with no text.
     */
    private String messageForKey(String errorKey) {
        if ("missingTestSurveys".equals(errorKey)) {
            return Messages.getString("VisualizationAdviceController.missingTestSurveys");
        } else if ("missingTopology".equals(errorKey)) {
            return Messages.getString("VisualizationAdviceController.missingTopology");
        }
        return "";
    }

    /**
     * revalidate lays out the container again after the button is added or removed, and listeners
     * are then told its size may have changed.
     */
    private void update() {
        component.revalidate();
        updateSupport.stateUpdated();
    }

    public void clearError() {
        button.setIcon(null);
        helpText.setText("");
        // Removing a button that is not in the container has no effect, so the constructor's first
        // clear is harmless.
        component.remove(button);
        update();
    }

    @Override
    public void stateUpdated() {
        String problemKey = visualizationProblemReporter.getCurrentProblemKey();
        // Null and "" both mean no problem. For example, "missingTopology" shows its message,
        // while "" clears it.
        if (problemKey != null && !problemKey.equals("")) {
            indicateError(problemKey);
        } else {
            clearError();
        }
    }

    public void addUpdateListener(UpdateListener updateListener) {
        updateSupport.addUpdateListener(updateListener);
    }

    /**
     * Manual demo. The problem is reported before the frame is packed, so the error button is
     * already visible when the frame opens.
     */
    public static void main(String[] args) {
        final VisualizationProblemReporter reporter = new VisualizationProblemReporter();
        final VisualizationAdviceController controller = new VisualizationAdviceController(
                reporter);
        reporter.reportProblem("missingTopology");
        final JComponent uiComponent = controller.getUIComponent();
        final JFrame frame = new JFrame();
        frame.add(uiComponent);
        frame.pack();
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        SwingUtilities.invokeLater(new Runnable() {

            @Override
            public void run() {
                frame.setVisible(true);
            }
        });
    }
}
