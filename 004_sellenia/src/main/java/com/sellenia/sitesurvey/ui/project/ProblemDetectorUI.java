/*
 * Runs a pre-proceed check that asks the problem detector for its current problems and, when there
 * are any, shows them in a modal dialog with Continue and Cancel buttons. The dialog puts a
 * message label on top, a problem table tied to the active map selection in the middle, and the
 * button bar below. allowsToProceed simply delegates to check, which returns false only when
 * Cancel was pressed. An empty problem list returns true without showing anything.
 */
package com.sellenia.sitesurvey.ui.project;

import com.sellenia.sitesurvey.model.map.selection.ActiveMapSelection;
import com.sellenia.sitesurvey.problems.Problem;
import com.sellenia.sitesurvey.problems.ProblemDetector;
import com.sellenia.sitesurvey.project.Check;
import com.sellenia.sitesurvey.ui.problem.ProblemTableView;
import com.sellenia.ui.util.WindowUtilities;
import com.jgoodies.forms.factories.ButtonBarFactory;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class ProblemDetectorUI implements Check {

    private final Frame frame;
    private final ProblemDetector problemDetector;
    private final ActiveMapSelection activeMapSelection;

    public ProblemDetectorUI(Frame frame, ProblemDetector problemDetector, ActiveMapSelection activeMapSelection) {
        this.frame = frame;
        this.problemDetector = problemDetector;
        this.activeMapSelection = activeMapSelection;
    }

    /**
     * {@inheritDoc}
     */
    public boolean allowsToProceed() {
        return check();
    }

    public boolean check() {
        // One-element array so the anonymous Cancel listener can write the outcome. It starts
        // true, so no problems, Continue, or closing the window through its frame all yield true.
        final boolean[] result = { true };
        List<Problem> problems = problemDetector.listProblems();
        if (!problems.isEmpty()) {
            JPanel p = new JPanel(new BorderLayout());

            JLabel l = new JLabel(Messages.getString("ProblemDetectorUI.Message1") +
                    Messages.getString("ProblemDetectorUI.Message2"));
            l.setHorizontalTextPosition(SwingConstants.LEFT);
            p.add(l, BorderLayout.NORTH);

            p.add(createProblemTable(problems), BorderLayout.CENTER);

            p.setBorder(BorderFactory.createEmptyBorder(12, 12, 11, 11));

            // Modal, so setVisible below blocks until a button disposes the dialog, and result[0]
            // is read only after the user's choice.
            final JDialog d = new JDialog(frame, Messages.getString("ProblemDetectorUI.DialogTitle"), true);
            d.getContentPane().add(p, BorderLayout.CENTER);

            JButton continueButton = new JButton(Messages
                    .getString("ProblemDetectorUI.ContinueButtonText")); //$NON-NLS-1$
            continueButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    d.dispose();
                }
            });

            JButton cancelButton = new JButton(Messages
                    .getString("ProblemDetectorUI.CancelButtonText")); //$NON-NLS-1$
            cancelButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // Only Cancel flips the outcome before closing the dialog.
                    result[0] = false;
                    d.dispose();
                }
            });

            JPanel buttonBar = ButtonBarFactory.buildOKCancelBar(continueButton, cancelButton);
            buttonBar.setBorder(BorderFactory.createEmptyBorder(12, 12, 11, 11));

            d.getContentPane().add(buttonBar, BorderLayout.SOUTH);
            d.pack();
            WindowUtilities.positionWindow(d);
            d.setVisible(true);
        }
        return result[0];
    }

    /**
     * Builds a fresh table view for each dialog, filled with the given problems and sharing the
     * active map selection passed in at construction.
     */
    private JComponent createProblemTable(List<Problem> problems) {
        ProblemTableView view = new ProblemTableView(activeMapSelection);
        view.setProblems(problems);
        return view.getComponent();
    }

}
