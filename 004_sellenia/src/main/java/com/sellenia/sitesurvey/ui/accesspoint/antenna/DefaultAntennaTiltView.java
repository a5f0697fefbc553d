/*
 * Shows an antenna tilt as an editable degree field, a degree sign and a small TiltComponent
 * drawing, keeping the drawing in step with the field. Edits typed into the field flow through the
 * value property listener into the drawing and out to the UpdateSupport listeners, while
 * setTiltValue updates both parts under the updating flag so programmatic changes notify no one.
 * Validation results come from the DegreeNumberFormatter, which receives the verification
 * listener.
 */
package com.sellenia.sitesurvey.ui.accesspoint.antenna;

import com.sellenia.commons.event.UpdateListener;
import com.sellenia.commons.event.UpdateSupport;
import com.sellenia.sitesurvey.model.accesspoint.Angle;
import com.sellenia.sitesurvey.ui.accesspoint.list.TiltValidationListener;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.DecimalFormat;

import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class DefaultAntennaTiltView implements AntennaTiltView {

    private static final char DEGREE_CHARACTER = 0x00b0;
    private final JPanel panel;
    private final DegreeNumberFormatter degreeNumberFormatter;
    private final JFormattedTextField angleField;
    private final UpdateSupport updateSupport = new UpdateSupport();
    private final TiltComponent tiltComponent;
    /**
     * True only while setTiltValue runs; the value listener checks it to tell programmatic changes
     * from user edits.
     */
    private boolean updating;

    public DefaultAntennaTiltView() {
        this(Angle.unknown());
    }

    public DefaultAntennaTiltView(final Angle initialAngle) {
        panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        // The "#" pattern handed to the formatter has no fraction digits.
        degreeNumberFormatter = new DegreeNumberFormatter(new DecimalFormat("#"));
        angleField = new JFormattedTextField(degreeNumberFormatter);
        angleField.setHorizontalAlignment(SwingConstants.RIGHT);
        angleField.setToolTipText(Messages.getString("DefaultAntennaTiltView.ToolTipText"));
        // An unknown initial angle leaves the field empty, which getTiltValue reports as
        // Angle.unknown(); the drawing then starts at 0.
        if (initialAngle.isKnown()) {
            angleField.setValue(initialAngle.toDegrees());
        }
        angleField.setColumns(4);
        panel.add(angleField);
        panel.add(new JLabel(DEGREE_CHARACTER + ""));

        if (!initialAngle.isKnown()) {
            tiltComponent = new TiltComponent();
        } else {
            tiltComponent = new TiltComponent(initialAngle);
        }
        panel.add(tiltComponent);

        angleField.addPropertyChangeListener("value", new PropertyChangeListener() {
            
            @Override
            public void propertyChange(final PropertyChangeEvent evt) {
                // Returning here keeps setTiltValue from echoing its own change back to the update
                // listeners.
                if (updating) {
                    return;
                }
                final Angle tiltValue = getTiltValue();
                // A cleared field yields an unknown angle; the drawing keeps its last angle and no
                // update is sent.
                if (!tiltValue.isKnown()) {
                    return;
                }
                tiltComponent.setAngle(tiltValue.toDegreeValue());
                updateSupport.stateUpdated();
            }
        });
    }

    @Override
    public JComponent getComponent() {
        return panel;
    }

    /** @see com.sellenia.sitesurvey.ui.accesspoint.antenna.AntennaTiltView#addTiltVerificationListener(com.sellenia.sitesurvey.ui.accesspoint.list.TiltValidationListener) */
    @Override
    public void addTiltVerificationListener(final TiltValidationListener listener) {
        degreeNumberFormatter.setVerificationListener(listener);
    }

    /** @see com.sellenia.sitesurvey.ui.accesspoint.antenna.AntennaTiltView#addTiltChangedUpdateListener(com.sellenia.commons.event.UpdateListener) */
    @Override
    public void addTiltChangedUpdateListener(final UpdateListener updateListener) {
        updateSupport.addUpdateListener(updateListener);
    }

    /** @see com.sellenia.sitesurvey.ui.accesspoint.antenna.AntennaTiltView#getTiltValue() */
    @Override
    public Angle getTiltValue() {
        // The cast needs the formatter to store Double values; a null value means the field is
        // empty.
        if (angleField.getValue() == null) {
            return Angle.unknown();
        }
        return Angle.degrees((Double) angleField.getValue());
    }

    /** @see com.sellenia.sitesurvey.ui.accesspoint.antenna.AntennaTiltView#setTiltValue(double) */
    @Override
    public void setTiltValue(final double angle) {
        // The value listener fires during setValue while updating is true, so it returns early and
        // the drawing is set directly on the next line instead.
        updating = true;
        angleField.setValue(angle);
        tiltComponent.setAngle(angle);
        updating = false;
    }

    /** Shows the view in a frame for manual testing */
    public static void main(final String[] args) {
        // Starts at 0 degrees, so the field shows 0 and the pie wedge lies flat on the horizontal
        // axis.
        AntennaTiltView tiltController = new DefaultAntennaTiltView(Angle.degrees(0.0));

        final JFrame frame = new JFrame();
        frame.getContentPane().setLayout(new BorderLayout());
        frame.getContentPane().add(tiltController.getComponent(), BorderLayout.CENTER);
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.pack();
        frame.setLocationRelativeTo(null);
        frame.setVisible(true);
    }

}
