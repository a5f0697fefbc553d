/*
 * Wraps a combo box listing every regulatory domain, preselects the default one and displays each
 * domain by its name. Action events from the box go to the subclass hook
 * updateModelSelectionFromView.
 */
package com.sellenia.survey.application.ui.regulatoryDomain;

import com.sellenia.ui.swing.renderer.ValueConvertingListCellRendererDecorator;
import com.sellenia.wifi.regulatorydomain.RegulatoryDomain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.JComponent;

public abstract class RegulatoryDomainSelectionView {

    protected JComboBox comboBox = new JComboBox<>();

    public RegulatoryDomainSelectionView() {
        for (RegulatoryDomain each : RegulatoryDomain.list()) {
            comboBox.addItem(each);
        }

        // The default is selected before the action listener is attached, so this initial
        // selection does not reach the hook.
        comboBox.setSelectedItem(RegulatoryDomain.defaultDomain());

        // The renderer replaces each item with its name before the wrapped renderer draws it; the
        // cast assumes the box holds only RegulatoryDomain items.
        ValueConvertingListCellRendererDecorator renderer = new ValueConvertingListCellRendererDecorator(comboBox.getRenderer()) {
            @Override
            protected Object convert(Object value) {
                return ((RegulatoryDomain) value).getName();
            }
        };

        comboBox.setRenderer(renderer);

        comboBox.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                updateModelSelectionFromView();
            }
        });
    }

    /**
     * JComboBox.setSelectedItem fires action events, so selecting here also reaches
     * updateModelSelectionFromView.
     */
    public void setSelectedRegulatoryDomain(RegulatoryDomain domain) {
        comboBox.setSelectedItem(domain);
    }

    public RegulatoryDomain getSelectedRegulatoryDomain() {
        return (RegulatoryDomain) comboBox.getSelectedItem();
    }

    public JComponent getComponent() {
        return comboBox;
    }

    protected abstract void updateModelSelectionFromView();

    /**
     * Package-private so code in this package can reach the box directly.
     */
    JComboBox getComboBox() {
        return comboBox;
    }
}
