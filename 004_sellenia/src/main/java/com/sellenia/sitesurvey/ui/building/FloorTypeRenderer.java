package com.sellenia.sitesurvey.ui.building;

import com.sellenia.sitesurvey.model.building.FloorType;
import com.sellenia.survey.physics.LengthUnit;

import java.awt.Component;
import java.text.DecimalFormat;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * Shows a floor type by its name and its attenuation per unit of the user's length unit, such as
 * "Concrete (2.5 dB/m)".
 */
public class FloorTypeRenderer extends DefaultListCellRenderer {

    private static final long serialVersionUID = 1L;

    private final LengthUnit lengthUnit;
    private final DecimalFormat attenuationFormat = new DecimalFormat("0.#"); //$NON-NLS-1$

    public FloorTypeRenderer(LengthUnit lengthUnit) {
        this.lengthUnit = lengthUnit;
    }

    @Override
    @SuppressWarnings("rawtypes")
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
            boolean cellHasFocus) {
        Object shown = value;
        if (value instanceof FloorType) {
            FloorType floorType = (FloorType) value;
            shown = floorType.getDisplayName() + " (" //$NON-NLS-1$
                    + attenuationFormat.format(floorType.getFloorAttenuation().todBPerLengthUnit(lengthUnit))
                    + " dB/" + lengthUnit.getAbbrev() + ")"; //$NON-NLS-1$ //$NON-NLS-2$
        }
        return super.getListCellRendererComponent(list, shown, index, isSelected, cellHasFocus);
    }
}
