/*
 * Loads the current grouping settings from the logic factory and the access point service into the
 * options view, shows it, and writes the choices back only if the user committed. Logic choices
 * travel as indices into availableLogics, the list fetched once at construction and also given to
 * the view, so both sides number the logics alike. Applying either marks each logic in or out of
 * use or switches grouping off, then resets measurement groups through the command executor.
 */
package com.sellenia.sitesurvey.ui.accesspoint.grouping;

import com.sellenia.sitesurvey.command.CommandExecutor;
import com.sellenia.sitesurvey.model.accesspoint.grouping.GroupingLogic;
import com.sellenia.sitesurvey.model.accesspoint.grouping.GroupingLogicFactory;
import com.sellenia.sitesurvey.service.accesspoint.AccessPointService;
import com.sellenia.sitesurvey.service.accesspoint.ResetMeasurementGroupsCommand;
import com.sellenia.survey.command.CommandException;

import java.awt.Frame;
import java.util.ArrayList;
import java.util.List;

public class GroupingOptionsController {
	private final GroupingLogicFactory groupingLogicFactory;
	private final GroupingOptionsView groupingOptionsView;
	/**
	 * Fixed at construction; indices exchanged with the view refer to positions in this list.
	 */
	private final List<GroupingLogic> availableLogics;
	private final AccessPointService accessPointService;
	private final CommandExecutor commandExecutor;

	public GroupingOptionsController(
			Frame parent, 
			GroupingLogicFactory groupingLogicFactory, 
			AccessPointService accessPointService,
			CommandExecutor commandExecutor) {
		this.groupingLogicFactory = groupingLogicFactory;
		this.accessPointService = accessPointService;
		this.commandExecutor = commandExecutor;
		this.availableLogics = groupingLogicFactory.getAvailableLogics();
		this.groupingOptionsView = new GroupingOptionsView(parent, availableLogics);
	}
	
	public void start() {
		setupView();
		groupingOptionsView.show();
		if (groupingOptionsView.wasCommitted()) {
			readView();
		}
	}

	private void readView() {
		// Turning grouping off skips the per-logic flags and calls useNoLogic instead.
		if (groupingOptionsView.getAutomaticGrouping()) {
			List<Integer> selectedLogicIndices = groupingOptionsView.getSelectedLogics();
			setSelectedLogics(selectedLogicIndices);
		} else {
			groupingLogicFactory.useNoLogic();
		}
		// The reset runs after every committed dialog, even when the settings did not change.
		ResetMeasurementGroupsCommand resetCommand = new ResetMeasurementGroupsCommand(accessPointService);
		try {
			commandExecutor.execute(resetCommand);
		} catch (CommandException e) {
			// A failed reset is rethrown unchecked, so it propagates out of start.
			throw new RuntimeException(e);
		}
	}

	/**
	 * Visits every available logic, so unselected ones are switched off: with three logics and
	 * indices [0, 2], logics 0 and 2 are marked in use and logic 1 is not.
	 */
	private void setSelectedLogics(List<Integer> selectedLogicIndices) {
		for (int i = 0; i < availableLogics.size(); i++) {
			boolean inUse = selectedLogicIndices.contains(i);
			groupingLogicFactory.setLogicInUse(availableLogics.get(i), inUse);
		}
	}

	private void setupView() {
		boolean autoGrouping = groupingLogicFactory.isAutoGrouping();
		groupingOptionsView.setAutomaticGrouping(autoGrouping);
		groupingOptionsView.setHasExistingGroupings(accessPointService.nonTrivialGroupingsExist());
		
		// Selected logics are pushed to the view only when automatic grouping is on.
		if (autoGrouping) {
			groupingOptionsView.setSelectedLogics(getLogicIndices());
		}
	}

	/**
	 * Inverse of setSelectedLogics: returns the positions of logics in use, for example [0, 2]
	 * when only the first and third are.
	 */
	private List<Integer> getLogicIndices() {
		List<Integer> indices = new ArrayList<Integer>();
		for (int i = 0; i < availableLogics.size(); i++) {
			if (groupingLogicFactory.isLogicInUse(availableLogics.get(i))) {
				indices.add(i);
			}
		}
		return indices;
	}

}
