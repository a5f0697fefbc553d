/*
 * Builds a panel with two combo boxes bound to the service's access point type and antenna type
 * selections, and shows the antenna box only while the custom access point type is selected.
 * Selection listeners keep each box's tooltip in step with its current selection. Each change of
 * antenna is also written into the static custom type held by AccessPointService, so that shared
 * object always carries the last antenna picked here.
 */
package com.sellenia.sitesurvey.ui.accesspoint;

import com.sellenia.commons.event.UpdateListener;
import com.sellenia.sitesurvey.model.accesspoint.AccessPointType;
import com.sellenia.sitesurvey.model.antenna.AntennaType;
import com.sellenia.sitesurvey.selection.ObjectSelection;
import com.sellenia.sitesurvey.service.accesspoint.AccessPointService;
import com.sellenia.sitesurvey.ui.selection.SelectionComboBoxController;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;

public class AccessPointRadioConfigurationController {
    private final JPanel panel;

    
    /**
     * Every listener added here stays registered on the service's selections, and the controller
     * keeps no reference to remove them, so they live as long as those selection objects do.
     */
    public AccessPointRadioConfigurationController(AccessPointService service) {
        SelectionComboBoxController<AntennaType> antennaTypeSelection = new SelectionComboBoxController<AntennaType>(service.getAntennaTypeSelection());
        // Mutates the static custom type shared through AccessPointService, so any other code
        // holding that same object sees the new antenna.
        service.getAntennaTypeSelection().addSelectionUpdateListener(new UpdateListener() {
            @Override
            public void stateUpdated() {
                AccessPointService.CUSTOM_ACCESSPOINT_TYPE.setAntennaType(service.getAntennaTypeSelection().getSelectedObject());
            }
        });
        final JComboBox antennaCombobox = antennaTypeSelection.getComponent();
        // Sizes the box from a fixed run of wide characters, so its width does not change as
        // antenna names of different lengths are selected.
        antennaCombobox.setPrototypeDisplayValue("MMMMMMMMMMMMMMMMMMMMM");
        // Wraps the box's existing renderer, so rows keep their look while the wrapper updates the
        // tooltip.
        antennaCombobox.setRenderer(new AntennaTypeComboboxTooltipRenderer(antennaCombobox.getRenderer()));
        // Sets the first tooltip directly, because the listener below only fires on later
        // selection changes.
        antennaCombobox.setToolTipText(AntennaTypeComboboxTooltipRenderer.createToolTip(service.getAntennaTypeSelection().getSelectedObject()));
        service.getAntennaTypeSelection().addSelectionUpdateListener(new UpdateListener() {
            @Override
            public void stateUpdated() {
                antennaCombobox.setToolTipText(AntennaTypeComboboxTooltipRenderer.createToolTip(service.getAntennaTypeSelection().getSelectedObject()));
            }
        });
        
        panel = new JPanel();
        final ObjectSelection<AccessPointType> accessPointTypeSelection = service.getAccessPointTypeSelection();
        SelectionComboBoxController<AccessPointType> accessPointTypeSelectionComboBoxController = new SelectionComboBoxController<AccessPointType>(accessPointTypeSelection);
        final JComboBox typeBox = accessPointTypeSelectionComboBoxController.getComponent();
        // Hiding or showing the antenna box changes the panel's preferred size, so revalidate
        // makes the panel's default FlowLayout lay the row out again.
        accessPointTypeSelection.addSelectionUpdateListener(new UpdateListener() {
            @Override
            public void stateUpdated() {
                if (accessPointTypeSelection.getSelectedObject().equals(AccessPointService.CUSTOM_ACCESSPOINT_TYPE)) {
                    antennaCombobox.setVisible(true);
                    panel.revalidate();
                } else {
                    antennaCombobox.setVisible(false);
                    panel.revalidate();
                }
                typeBox.setToolTipText(AccessPointTypeComboboxTooltipRenderer.createToolTip(accessPointTypeSelection.getSelectedObject()));
            }
        });
        typeBox.setRenderer(new AccessPointTypeComboboxTooltipRenderer(typeBox.getRenderer()));
        typeBox.setToolTipText(AccessPointTypeComboboxTooltipRenderer.createToolTip(accessPointTypeSelection.getSelectedObject()));
        // Comparing from the constant's side means a null selection hides the box instead of
        // failing.
        antennaCombobox.setVisible(AccessPointService.CUSTOM_ACCESSPOINT_TYPE.equals(accessPointTypeSelection.getSelectedObject()));
        panel.add(typeBox);
        panel.add(antennaCombobox);
    }

    public JComponent getComponent() {
        return panel;
    }

}
