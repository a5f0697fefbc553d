/*
 * Option tied to one existing axis: it shows the axis name and, when executed, sets that axis's
 * position to the given one.
 */
package com.sellenia.sitesurvey.service.map;

import com.sellenia.sitesurvey.model.map.projection.AlignmentAxis;
import com.sellenia.survey.model.map.Position;

public class PlaceAlignmentAxisOption implements AlignmentAxisOption {
	
	private final AlignmentAxis axis;
	
	public PlaceAlignmentAxisOption(AlignmentAxis axis) {
		this.axis = axis;
	}
	
	
	public String getName() {
		return axis.getName();
	}
	
	
	@Override
	public String toString() {
		return getName();
	}
	

	public void execute(Position position) {
		axis.setPosition(position);
	}

}
