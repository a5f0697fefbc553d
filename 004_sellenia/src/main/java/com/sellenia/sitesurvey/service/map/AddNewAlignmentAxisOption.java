/*
 * Option that, when executed with a position, makes AlignmentAxisModel create a new axis there.
 * Its label comes from the message bundle and also serves as its toString, and the model always
 * lists it last among its options.
 */
package com.sellenia.sitesurvey.service.map;

import com.sellenia.survey.model.map.Position;

public class AddNewAlignmentAxisOption implements AlignmentAxisOption {
	
	private final AlignmentAxisModel alignmentAxisModel;
	
	public AddNewAlignmentAxisOption(AlignmentAxisModel alignmentAxisModel) {
		this.alignmentAxisModel = alignmentAxisModel;
	}
	
	
	public String getName() {
		return Messages.getString("AddNewAlignmentAxisOption.newAxisTitle");
	}
	
	
	@Override
	public String toString() {
		return getName();
	}
	
	
	public void execute(Position position) {
		alignmentAxisModel.newAxis(position);
	}

}
