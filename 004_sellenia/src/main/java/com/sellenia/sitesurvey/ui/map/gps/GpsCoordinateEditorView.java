/*
 * Edits one GPS coordinate by pairing an angle editor for its sexagesimal value with a combo box
 * for its hemisphere, placed left to right in one panel. A change in the angle editor and an
 * action on the combo box both go out as a single stateUpdated to the listeners added through
 * addUpdateListener. Subclasses supply the hemisphere options, the initial hemisphere and the
 * degree validator. Callers read the edited value back through the two getters.
 */
package com.sellenia.sitesurvey.ui.map.gps;

import com.sellenia.commons.event.UpdateListener;
import com.sellenia.commons.event.UpdateSupport;
import com.sellenia.gps.GpsCoordinate;
import com.sellenia.sitesurvey.ui.angle.AngleEditorView;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.JPanel;

public class GpsCoordinateEditorView {

    protected final JPanel component;
    protected final JComboBox hemisphereSelection;
    protected final AngleEditorView angleEditorView;
    /**
     * Holds the listeners added via addUpdateListener; both inner listeners notify these.
     */
    protected final UpdateSupport updateSupport = new UpdateSupport();

    /**
     * The initial value supplies only the angle, and the hemisphere comes from initialSelection.
     * If that item is not among the options, Swing leaves the uneditable combo box on its first
     * option.
     */
    protected GpsCoordinateEditorView(
            GpsCoordinate initialValue, 
            Hemisphere initialSelection,
            Object[] hemisphereOptions, AngleEditorView.Validator degreesValidator) {
        
        angleEditorView = 
                new AngleEditorView(initialValue.getSexagesimalAngle(), degreesValidator);
        angleEditorView.addUpdateListener(new UpdateListener() {
            @Override
            public void stateUpdated() {
                updateSupport.stateUpdated();
            }
        });
        
        hemisphereSelection = new JComboBox(hemisphereOptions);
        hemisphereSelection.setSelectedItem(initialSelection);
        // The listener is added after the initial setSelectedItem, so the setup does not send an
        // update to listeners.
        hemisphereSelection.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                updateSupport.stateUpdated();
            }
        });
        
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        panel.add(angleEditorView.getComponent());
        panel.add(hemisphereSelection);
        component = panel;
    }
    
    public Component getComponent() {
        return component;
    }

    public void addUpdateListener(UpdateListener listener) {
        updateSupport.addUpdateListener(listener);
    }

    public JComboBox getHemisphereSelection() {
        return hemisphereSelection;
    }

    public AngleEditorView getAngleEditorView() {
        return angleEditorView;
    }

}
