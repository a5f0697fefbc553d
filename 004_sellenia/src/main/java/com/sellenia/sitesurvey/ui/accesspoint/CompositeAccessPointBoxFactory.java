/*
 * Builds an AccessPointBox for each composite access point shown in the access point list. The
 * factory receives all the box's services and collaborators once and hands the same instances to
 * every box it creates. The shared selected-radio group and the access point group derived from it
 * therefore act as the selection state for all boxes together.
 */
package com.sellenia.sitesurvey.ui.accesspoint;

import com.sellenia.image.ThumbnailService;
import com.sellenia.sitesurvey.command.CommandExecutor;
import com.sellenia.sitesurvey.model.accesspoint.CompositeAccessPoint;
import com.sellenia.sitesurvey.model.accesspoint.RadioGroup;
import com.sellenia.sitesurvey.model.accesspoint.SimulatedAccessPoint;
import com.sellenia.sitesurvey.service.accesspoint.AccessPointService;
import com.sellenia.sitesurvey.ui.accesspoint.grouping.AccessPointReplacementController;
import com.sellenia.sitesurvey.ui.accesspoint.list.AccessPointBox;
import com.sellenia.sitesurvey.ui.accesspoint.list.AccessPointGroup;
import com.sellenia.sitesurvey.ui.accesspoint.list.ComponentBox;
import com.sellenia.sitesurvey.ui.accesspoint.list.ComponentBoxFactory;
import com.sellenia.sitesurvey.ui.accesspoint.list.Editor;
import com.sellenia.sitesurvey.units.LengthUnitSelection;

import javax.swing.JFrame;

public class CompositeAccessPointBoxFactory implements ComponentBoxFactory<CompositeAccessPoint> {

	private final AccessPointService accessPointService;
	private final ThumbnailService thumbnailService;
	private final CommandExecutor commandExecutor;
	/**
	 * This radio group is passed straight to each box and is also used to build
	 * selectedAccessPointsGroup, so both views of the selection stay tied to the same radios.
	 */
	private final RadioGroup selectedRadiosGroup;
	private final JFrame frame;
	private final AccessPointReplacementController accessPointReplacementController;
	/**
	 * Created once in the constructor rather than per box, so every box reads and changes the same
	 * access point selection.
	 */
	private final AccessPointGroup selectedAccessPointsGroup;
	private final Editor<SimulatedAccessPoint> radioEditor;
	private final AccessPointPositionEstimator accessPointPositionEstimator;
	private final LengthUnitSelection lengthUnitSelection;

	public CompositeAccessPointBoxFactory(ThumbnailService thumbnailService,
										  CommandExecutor commandExecutor,
										  AccessPointService accessPointService,
										  RadioGroup selectedRadiosGroup,
										  AccessPointReplacementController accessPointReplacementController,
										  AccessPointPositionEstimator accessPointPositionEstimator,
										  JFrame frame,
										  LengthUnitSelection lengthUnitSelection,
										  Editor<SimulatedAccessPoint> radioEditor) {
	    this.thumbnailService = thumbnailService;
		this.commandExecutor = commandExecutor;
		this.accessPointService = accessPointService;
		this.selectedRadiosGroup = selectedRadiosGroup;
		this.accessPointReplacementController = accessPointReplacementController;
		this.accessPointPositionEstimator = accessPointPositionEstimator;
		this.frame = frame;
		this.lengthUnitSelection = lengthUnitSelection;
		this.radioEditor = radioEditor;
		// Built last, from the group assigned just above, so the radio group is already set when
		// it is wrapped.
		this.selectedAccessPointsGroup = new AccessPointGroup(this.selectedRadiosGroup);
	}
	
	/**
	 * Each call creates a new box with the shared collaborators; no box is cached or reused.
	 */
	@Override
	public ComponentBox<CompositeAccessPoint> createBox(CompositeAccessPoint value) {
		AccessPointBox result = new AccessPointBox(this.accessPointService,
												   this.thumbnailService,
												   this.commandExecutor,
												   this.selectedAccessPointsGroup,
												   this.selectedRadiosGroup,
												   this.frame,
												   this.accessPointReplacementController,
												   this.radioEditor,
												   this.accessPointPositionEstimator,
												   this.lengthUnitSelection);
		// The access point is attached after construction through the setter, so a box exists
		// without its value until this call.
		result.setAccessPoint(value);
		return result;
	}
}
