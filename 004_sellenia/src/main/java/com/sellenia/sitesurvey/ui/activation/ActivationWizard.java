/*
 * Runs a three-step activation dialog: license activation, region selection, then a summary, with
 * a WizardController deciding which page is active. The constructor builds the frame with a steps
 * list on the left, the active page in the centre and a Back/Next/Cancel bar at the bottom. Both
 * the steps label and the buttons refresh from controller update events. Callers call showWindow,
 * then block in waitUntilReady until the frame is disposed by Cancel, the close box or the final
 * start button. They then read isSuccess, which is true only when the controller is on its last
 * page.
 */
package com.sellenia.sitesurvey.ui.activation;

import com.sellenia.commons.event.UpdateListener;
import com.sellenia.sitesurvey.brand.Brand;
import com.sellenia.ui.panel.PanelFactory;
import com.sellenia.ui.util.BackAction;
import com.sellenia.ui.util.CancelAction;
import com.sellenia.ui.util.NextAction;
import com.sellenia.ui.util.WindowUtilities;
import com.jgoodies.forms.factories.ButtonBarFactory;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

public class ActivationWizard {

    private JFrame frame;
    private WizardController controller;
    private final Brand brand;

    public ActivationWizard(Brand brand) {
        this.brand = brand;

        WizardPage licenseActivationPage = new LicenseActivationPage(brand);
        RegionSelectionPage regionSelectionPage = new RegionSelectionPage(brand);
        WizardPage summaryPage = new SummaryPage(brand);

        // The order of this list is the page order handed to the controller.
        List<WizardPage> pages = new ArrayList<WizardPage>();
        pages.add(licenseActivationPage);
        pages.add(regionSelectionPage);
        pages.add(summaryPage);

        controller = new WizardController(pages);

        // Create frame
        frame = new JFrame();
        // The close box is not left to Swing. It is routed through cancel(), so the controller
        // hears about the cancellation before the frame is disposed.
        frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        frame.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                cancel();
            }
        });
        frame.setIconImage(brand.getApplicationIcon());
        frame.setTitle(MessageFormat.format(
                Messages.getString("ActivationWizard.WindowTitle"),
                brand.getApplicationName()));

        // Create main panel
        JPanel panel = new JPanel(new BorderLayout());

        // Add steps
        panel.add(createStepsPanel(), BorderLayout.WEST);

        // Add page
        JComponent pageComponent = controller.getActivePageComponent();
        // Only the component the controller reports as active at construction time is placed here.
        panel.add(PanelFactory.surroundWithDefaultMargin(pageComponent), BorderLayout.CENTER);

        // Add button bar
        panel.add(PanelFactory.withSeparatorAbove(createButtonBar()), BorderLayout.SOUTH);

        // Set panel
        frame.getContentPane().add(panel);

        // Pack window
        frame.pack();
    }

    private JPanel createButtonBar() {
        // Back button
        final JButton backButton = new JButton(
            new BackAction(
                    new ActionListener() {
                        @Override
                        public void actionPerformed(ActionEvent e) {
                            controller.back();
                        }
                    }));

        // Next button
        final JButton nextButton = new JButton(
                new NextAction(
                        new ActionListener() {
                            @Override
                            public void actionPerformed(ActionEvent e) {
                                controller.next();
                            }
                        }));
        // Making Next the root pane's default button lets Enter advance the wizard whenever Next
        // is enabled.
        frame.getRootPane().setDefaultButton(nextButton);

        // Cancel button
        final CancelAction cancelAction = new CancelAction(
                new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        cancel();
                    }
                });
        cancelAction.install(frame.getRootPane());
        final JButton cancelButton = new JButton(cancelAction);

        // 'Start Application' button
        final JButton startApplicationButton = new JButton(createStartApplicationAction());

        // Create panel
        final JPanel buttonBar = new JPanel(new FlowLayout(FlowLayout.RIGHT, 0, 0));
        buttonBar.add(ButtonBarFactory.buildGrowingBar(backButton, nextButton));
        // A 20-pixel gap separates the Back/Next pair from Cancel.
        buttonBar.add(Box.createRigidArea(new Dimension(20, 0)));
        buttonBar.add(cancelButton);
        buttonBar.setBorder(BorderFactory.createEmptyBorder(12, 12, 11, 11));

        // Hook up to update listener
        controller.addUpdateListener(new UpdateListener() {
            @Override
            public void stateUpdated() {
                // On the last page Back, Next and Cancel are all removed and only the start button
                // remains. Revalidate and repaint make Swing lay out and redraw the changed bar.
                // On any other page only the enabled states are refreshed.
                if (controller.isOnLastPage()) {
                    buttonBar.removeAll();
                    buttonBar.add(startApplicationButton);
                    buttonBar.revalidate();
                    buttonBar.repaint();
                }
                else {
                    updateButtonStates(controller, backButton, nextButton);
                }
            }
        });

        // Set initial state
        updateButtonStates(controller, backButton, nextButton);

        return buttonBar;
    }

    private AbstractAction createStartApplicationAction() {
        String name = MessageFormat.format(
                Messages.getString("ActivationWizard.StartApplicationActionName"),
                brand.getApplicationName());
        return new AbstractAction(name) {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Unlike cancel(), this only disposes the frame and does not call
                // controller.cancel(). The controller stays on its last page, so isSuccess reports
                // true.
                close();
            }
        };
    }

    private JPanel createStepsPanel() {
        final JLabel stepsLabel = new JLabel(controller.createStepsHtml());

        controller.addUpdateListener(new UpdateListener() {
            @Override
            public void stateUpdated() {
                // The steps HTML is rebuilt from the controller on every update, so the label
                // tracks the controller's current state.
                stepsLabel.setText(controller.createStepsHtml());
            }
        });

        JPanel result = new JPanel(new BorderLayout());
        result.setBackground(Color.WHITE);
        result.add(stepsLabel, BorderLayout.NORTH);

        return result;
    }

    private void updateButtonStates(WizardController controller, JButton backButton, JButton nextButton) {
        backButton.setEnabled(controller.hasPrevious());
        nextButton.setEnabled(controller.hasNext());
    }

    public void showWindow() {
        // If the controller is already on the last page, the frame is never shown. A new JFrame is
        // invisible, so isReady is then true at once and waitUntilReady returns immediately.
        if (controller.isOnLastPage()) {
            return;
        }
        WindowUtilities.positionWindow(frame);
        frame.setVisible(true);
    }

    public boolean isReady() {
        // Ready means the frame is not visible. That holds before showWindow displays it and again
        // after dispose hides it.
        return !frame.isVisible();
    }

    /**
     * Blocks the calling thread until the frame is closed. dispose fires windowClosed, which
     * counts the latch down. The loop re-checks isReady around each wait, so an interrupt only
     * leads to another wait, and a frame that is already hidden skips waiting altogether. Call
     * this off the Swing event thread, because the close events are delivered there.
     */
    public void waitUntilReady() {
        final CountDownLatch latch = new CountDownLatch(1);
        frame.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosed(WindowEvent e) {
                latch.countDown();
            }
        });
        while (!isReady()) {
            try {
                latch.await();
            }
            catch (InterruptedException e) {
                // Try again until ready
            }
        }
    }

    public boolean isSuccess() {
        // Reads the controller's position, so call it after waitUntilReady.
        return controller.isOnLastPage();
    }

    /**
     * Tells the controller first, then disposes. Disposing fires windowClosed and so releases
     * waitUntilReady.
     */
    private void cancel() {
        controller.cancel();
        frame.dispose();
    }

    private void close() {
        frame.dispose();
    }

    public static void main(String[] args)
            throws ClassNotFoundException,
            InstantiationException,
            IllegalAccessException,
            UnsupportedLookAndFeelException {
        UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());

        final ActivationWizard wizard = new ActivationWizard(Brand.getDefaultBrand());
        wizard.showWindow();
        wizard.waitUntilReady();
        // Ends the JVM once the wizard window is gone, regardless of any Swing threads still
        // alive.
        System.exit(0);
    }

}
