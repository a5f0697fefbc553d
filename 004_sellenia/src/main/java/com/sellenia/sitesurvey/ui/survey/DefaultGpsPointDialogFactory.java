/*
 * Shows a modal dialog for entering a GPS point and hands the result to a listener. The dialog
 * wraps a GpsPointEditorView with OK and Cancel buttons. OK closes the dialog and passes the
 * view's point to the listener, while Cancel or closing the window discards the input without
 * calling it. When no initial point is given, a fixed default point is used.
 */
package com.sellenia.sitesurvey.ui.survey;

import com.sellenia.gps.GpsCoordinate;
import com.sellenia.gps.GpsPoint;
import com.sellenia.gps.Latitude;
import com.sellenia.gps.Longitude;
import com.sellenia.sitesurvey.ui.map.gps.GpsPointEditorView;
import com.sellenia.survey.model.angle.SexagesimalAngle;
import com.sellenia.ui.util.CancelAction;
import com.sellenia.ui.util.OkAction;
import com.jgoodies.forms.factories.ButtonBarFactory;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;

public class DefaultGpsPointDialogFactory implements GpsPointDialogFactory {

    private final JFrame frame;

    public DefaultGpsPointDialogFactory(JFrame frame) {
        this.frame = frame;
    }

    @Override
    public void showGpsPointDialog(final GpsPointUpdateListener listener, GpsPoint initialGpsPoint) {

        final GpsPointEditorView view = new GpsPointEditorView(initialGpsPoint);

        // The dialog is modal, so setVisible(true) below blocks the caller until a button hides
        // the dialog or the window is closed.
        final JDialog dialog = new JDialog(frame, true);

        JPanel buttons = ButtonBarFactory.buildOKCancelBar(
                new JButton(new OkAction(new ActionListener() {

                    public void actionPerformed(ActionEvent e) {
                        // The dialog is hidden and disposed before the listener runs, so the
                        // listener is called with the dialog already closed.
                        hide(dialog);
                        listener.updated(view.getGpsPoint());
                    }

                 })),
                 new JButton(new CancelAction(new ActionListener() {

                    public void actionPerformed(ActionEvent e) {
                        hide(dialog);
                    }

                }))
        );

        JPanel panel = new JPanel(new BorderLayout());
        panel.add(view.getComponent(), BorderLayout.NORTH);
        // A 10 by 10 spacer separates the editor from the button bar.
        panel.add(Box.createRigidArea(new Dimension(10, 10)), BorderLayout.CENTER);
        panel.add(buttons, BorderLayout.SOUTH);
        panel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

        dialog.setTitle(Messages.getString("DefaultGpsPointDialogFactory.DialogTitle")); //$NON-NLS-1$
        dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        dialog.add(panel);
        dialog.pack();
        // A null argument centres the dialog on the screen rather than over the frame.
        dialog.setLocationRelativeTo(null);
        dialog.setVisible(true);
    }

    @Override
    public void showGpsPointDialog(final GpsPointUpdateListener listener) {
        showGpsPointDialog(listener, createGpsPoint());
    }

    private void hide(JDialog dialog) {
        dialog.setVisible(false);
        dialog.dispose();
    }

    private GpsPoint createGpsPoint() {
        // The default position is given in degrees, minutes and seconds, in the north and east
        // quadrants.
        Latitude initialLatitude = new Latitude(new SexagesimalAngle(60, 9, 44.0), GpsCoordinate.Quadrant.NORTH);
        Longitude initialLongitude = new Longitude(new SexagesimalAngle(24, 54, 15.0), GpsCoordinate.Quadrant.EAST);
        return new GpsPoint(initialLatitude, initialLongitude);
    }

}
