/*
 * Records, per extrapolation mode, which slots have at least one measurement with a defined mean.
 * initialize fills one row of flags for a mode, one per topology slot, from the survey context's
 * per-slot models. hasData reads the flags back and answers false for modes that were never
 * initialized.
 */
package com.sellenia.visualization.administration;

import com.sellenia.routing.SurveyContext;
import com.sellenia.routing.WeightedStatistics;
import com.sellenia.routing.SlotQuantityModel;
import com.sellenia.routing.ObservationGroup;
import com.sellenia.positioning.model.topology.discrete.DiscreteTopology;
import com.sellenia.visualization.VisualizationVariables;

public class DefaultSlotPropertyWizard implements SlotPropertyWizard
{
	boolean[][] slotHasData = null;
	public DefaultSlotPropertyWizard()
	{
		// Allocates one row per extrapolation mode plus one extra, each left null until initialize
		// fills it; with three modes the rows are indexed 0 to 3.
		slotHasData = new boolean[VisualizationVariables.ExtrapolationMode.values().length + 1][];
	}
	/**
	 * {@inheritDoc}
	 */
	public boolean hasData(int extrapolationMode, int slotId)
	{
		if (slotHasData == null)
			return false;
		if (slotHasData[extrapolationMode] != null)
			return slotHasData[extrapolationMode][slotId];
		else
			return false;
	}

	/**
	 * {@inheritDoc}
	 */
	public void initialize(int extrapolationMode, SurveyContext sourceMap, DiscreteTopology topology)
	{
		// Modes beyond the allocated rows are ignored rather than stored.
		if (extrapolationMode >= slotHasData.length)
			return;
		slotHasData[extrapolationMode] = new boolean[topology.getSlotCount()];
		for(int i = 0; i < topology.getSlotCount(); i++)
		{
			SlotQuantityModel aps = sourceMap.getFloor(i);
			slotHasData[extrapolationMode][i] = hasMeasurements(aps);
		}
	}

	private boolean hasMeasurements(SlotQuantityModel accessPoints)
	{
		if (accessPoints == null)
			return false;
		for (int i = 0; i < accessPoints.groupCount(); i++)
		{
			ObservationGroup channels = accessPoints.getGroup(i);
			if (channels == null)
				continue;
			for (int j = 0; j < channels.getEntryCount(); j++)
			{
				WeightedStatistics measurement = channels.getEntry(j);
				if (measurement == null)
					continue;
				// A slot counts as having data as soon as one entry has a non-NaN mean; null
				// groups and null entries are skipped.
				if (!Double.isNaN(measurement.getMean()))
					return true;
			}
		}
		return false;
	}
}
