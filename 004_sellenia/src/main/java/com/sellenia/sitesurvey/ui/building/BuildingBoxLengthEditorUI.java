/*
 * Length editor styled as a white box with a black line border, whose text field has no border of
 * its own. Floor heights get Floor's minimum and maximum as bounds, while floor thickness uses the
 * superclass constructor that takes no bounds.
 */
package com.sellenia.sitesurvey.ui.building;

import com.sellenia.sitesurvey.model.building.Floor;
import com.sellenia.sitesurvey.ui.length.LengthEditorUI;
import com.sellenia.survey.physics.Length;
import com.sellenia.survey.physics.LengthUnit;

import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.JFormattedTextField;
import javax.swing.JPanel;

public class BuildingBoxLengthEditorUI extends LengthEditorUI {

	public static BuildingBoxLengthEditorUI createFloorHeightEditor(boolean editable, LengthUnit lengthUnit) {
		return new BuildingBoxLengthEditorUI(editable, Floor.getMinimumFloorHeight(), Floor
				.getMaximumFloorHeight(), lengthUnit);
	}

	public static LengthEditorUI createFloorThicknessEditor(boolean editable, LengthUnit lengthUnit) {
		return new BuildingBoxLengthEditorUI(editable, lengthUnit);
	}

	protected BuildingBoxLengthEditorUI(boolean editable, Length min, Length max, LengthUnit lengthUnit) {
		super(editable, min, max, lengthUnit);
	}

	private BuildingBoxLengthEditorUI(boolean editable, LengthUnit lengthUnit) {
		super(editable, lengthUnit);
	}

	@Override
	protected JPanel createPanel() {
		JPanel result = super.createPanel();
		result.setBorder(BorderFactory.createLineBorder(Color.BLACK));
		result.setBackground(Color.WHITE);
		return result;
	}
	
	@Override
	protected JFormattedTextField createLengthField() {
		JFormattedTextField result = super.createLengthField();
		result.setBackground(Color.WHITE);
		// Removing the field's border and matching the white background leaves only the panel's
		// black outline visible, so field and panel read as one box.
		result.setBorder(null);
		return result;
	}
}
