/*
 * Wraps a combo box for choosing an antenna type. The constructor optionally adds and selects one
 * type, setAntennas replaces the items with a name-sorted list, and listeners added through
 * addUpdateListener hear the combo box's action events. The updating flag keeps those listeners
 * silent while setAntennas rebuilds the items.
 */
package com.sellenia.sitesurvey.ui.accesspoint.list;

import com.sellenia.commons.event.UpdateListener;
import com.sellenia.sitesurvey.model.antenna.AntennaType;
import com.sellenia.sitesurvey.service.accesspoint.AntennaTypeNameComparator;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collections;
import java.util.List;

import javax.swing.JComboBox;

public class AntennaSelectionViewController {
    private JComboBox comboBox;
    /**
     * True only while setAntennas removes and re-adds items. The combo box can fire action events
     * as its items change, and this flag keeps those events from reaching update listeners.
     */
    private boolean updating = false;
    
    public AntennaSelectionViewController( AntennaType initialAntennaType ) {
        comboBox = new JComboBox();
        if( initialAntennaType != null ) {
            comboBox.addItem( initialAntennaType );
            comboBox.setSelectedItem( initialAntennaType );
        }
        comboBox.setRenderer( new AntennaTypeListCellRenderer() );
        comboBox.setToolTipText(Messages.getString("AntennaSelectionViewController.ToolTip")); //$NON-NLS-1$
    }
    
    public AntennaSelectionViewController() {
       this( null );
    }

    public void setAntenna( AntennaType antenna ) {
        comboBox.setSelectedItem( antenna );    
    }
    
    public AntennaType getAntenna() {
        return (AntennaType)comboBox.getSelectedItem();    
    }
    
    public JComboBox getComponent() {
        return comboBox;
    }

    public void addUpdateListener( final UpdateListener updateListener ) {
        comboBox.addActionListener( new ActionListener() {
            public void actionPerformed( ActionEvent e ) {
                if( !updating ) {
                    updateListener.stateUpdated();
                }
            }
        });
    }

    public void setAntennas( List<AntennaType> antennas ) {
        // Sorts the caller's list in place, so the list passed in must be mutable and its order
        // changes.
        Collections.sort( antennas, new AntennaTypeNameComparator() );
        updating = true;
        comboBox.removeAllItems();
        for( AntennaType antenna : antennas ) {
            comboBox.addItem( antenna );
        }
        updating = false;
    }
}
