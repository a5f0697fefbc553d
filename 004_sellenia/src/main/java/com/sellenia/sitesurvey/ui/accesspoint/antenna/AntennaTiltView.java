package com.sellenia.sitesurvey.ui.accesspoint.antenna;

import com.sellenia.commons.event.UpdateListener;
import com.sellenia.sitesurvey.model.accesspoint.Angle;
import com.sellenia.sitesurvey.ui.accesspoint.list.TiltValidationListener;

import javax.swing.JComponent;

/**
 * Contains tiltvalue and graphical component presenting tilting the access point
 */
public interface AntennaTiltView {

    /** @return The panel presenting the tilting view */
    public JComponent getComponent();

    /** Sets the listener notified of tilt verification results */
    public void addTiltVerificationListener(TiltValidationListener listener);

    /** Add a standard {@link UpdateListener} to the component to assign the changeset */
    public void addTiltChangedUpdateListener(UpdateListener updateListener);

    /** @return The tilt value in degrees  */
    public Angle getTiltValue();

    /** Sets the given tilt to the component. */
    public void setTiltValue(double angle);

}
