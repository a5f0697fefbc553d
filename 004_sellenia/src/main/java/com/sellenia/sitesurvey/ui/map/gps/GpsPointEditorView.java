/*
 * Edits a whole GPS point as two labelled rows, latitude and then longitude, each made of a label
 * and its coordinate editor, laid out in a GridBagLayout. getGpsPoint reads both editors each time
 * it is called and joins each entered angle with the quadrant of its selected hemisphere item. No
 * value is cached, so the result always matches what the editors show.
 */
package com.sellenia.sitesurvey.ui.map.gps;

import com.sellenia.gps.GpsPoint;
import com.sellenia.gps.Latitude;
import com.sellenia.gps.Longitude;
import com.sellenia.survey.model.angle.SexagesimalAngle;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class GpsPointEditorView {

    private final Component component;
    private final LatitudeEditorView latitudeEditorView;
    private final LongitudeEditorView longitudeEditorView;

    public GpsPointEditorView(GpsPoint initialValue) {
        latitudeEditorView = new LatitudeEditorView(initialValue.getLatitude());
        longitudeEditorView = new LongitudeEditorView(initialValue.getLongitude());
        
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints constraints = new GridBagConstraints();
        // Anchoring WEST keeps labels and editors aligned to the left edge of their cells.
        constraints.anchor = GridBagConstraints.WEST;
        panel.add(new JLabel(Messages.getString("GpsPointEditorView.LatitudeLabel")), constraints);
        // REMAINDER ends the row after the latitude editor, so the longitude label starts a new
        // row. gridwidth is then reset to 1 so that label takes a single cell.
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        panel.add(latitudeEditorView.getComponent(), constraints);
        constraints.gridwidth = 1;
        panel.add(new JLabel(Messages.getString("GpsPointEditorView.LongitudeLabel")), constraints);
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        panel.add(longitudeEditorView.getComponent(), constraints);
        
        component = panel;
    }

    public Component getComponent() {
        return component;
    }

    public GpsPoint getGpsPoint() {
        return new GpsPoint(getLatitude(), getLongitude());
    }

    private Latitude getLatitude() {
        SexagesimalAngle angle = latitudeEditorView.getAngleEditorView().getAngle();
        // The cast holds because LatitudeEditorView offers only LatitudeHemisphere items. If
        // nothing is selected, reading quadrant fails with NullPointerException.
        LatitudeHemisphere hemispere = (LatitudeHemisphere) latitudeEditorView.getHemisphereSelection().getSelectedItem();        
        return new Latitude(angle, hemispere.quadrant);
    }

    private Longitude getLongitude() {
        SexagesimalAngle angle = longitudeEditorView.getAngleEditorView().getAngle();
        LongitudeHemisphere hemisphere = 
            (LongitudeHemisphere) longitudeEditorView.getHemisphereSelection().getSelectedItem();        
        return new Longitude(angle, hemisphere.quadrant);
    }
    
}
