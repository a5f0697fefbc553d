/*
 * Contract for the access point tool's options view: it receives the access point to show and then
 * supplies its Swing component.
 */
package com.sellenia.sitesurvey.ui.accesspoint;

import com.sellenia.sitesurvey.model.accesspoint.SimulatedAccessPoint;

import javax.swing.JComponent;

public interface AccessPointToolPropertiesView {

    void setAccessPoint(SimulatedAccessPoint prototypeSimulatedAccessPoint);

    JComponent getComponent();

}
