/*
 * Assembles one RouteInputScan per device update. The expected order is setPriority if needed,
 * then beginBuilding, then the setters, then build to hand the scan out. Every setter does nothing
 * while no scan is open. A priority level above zero enables addSlotProbability and makes build
 * normalize the scan by the priority weight.
 */
package com.sellenia.routing;

import com.sellenia.positioning.derivative.dveroute.facade.DeviceState;
import com.sellenia.positioning.derivative.dveroute.facade.RouteInputScanData;
import com.sellenia.positioning.estimate.PositionHypothesis;
import com.sellenia.positioning.estimate.imp.MapPointHypothesis;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class RouteInputBuilder implements RouteScanDataWriter
{
	
	private static final Logger logger = Logger.getLogger("com.sellenia.positioning.derivative.dveroute.imp");
	RouteInputScan currentInput = null;
	private int priorityLevel = 0;
	private double priorityWeight;
	
	RouteInputBuilder()
	{
	}
	
	@Override
	public void setPriority(int priorityLevel, double w)
	{
		this.priorityLevel = priorityLevel;
		this.priorityWeight = w;
	}
	
	@Override
	public void resetPriority()
	{
		priorityLevel = 0;
		priorityWeight = Double.NaN;
	}
	
	@Override
	public void beginBuilding(DeviceState tagInfo)
	{
		// A device whose lastUpdateTime is Long.MAX_VALUE starts no new scan, and currentInput is
		// left as it was.
		if(tagInfo.lastUpdateTime == Long.MAX_VALUE) {
			// Device state is reset. No input.
			return;
        }

		currentInput = new RouteInputScan(tagInfo.getLastUpdateTime(), tagInfo.tagId, priorityLevel);
	}
	
	@Override
	public void setPositionHypothesis(PositionHypothesis h, boolean convertToMapPoint)
	{
		if(currentInput != null) currentInput.setPositionHypothesis(!convertToMapPoint ? h :
				new MapPointHypothesis(h)
				);
	}
	
	@Override
	public void setPositionHypothesis(PositionHypothesis[] h, boolean selectByTimestamp, boolean convertToMapPoint)
	{
		// Only hypotheses that have a map point are kept, and with selectByTimestamp only those
		// whose time equals the scan's timestamp; an empty selection is stored as null rather than
		// as an empty list.
		if(currentInput != null)
		{
			final ArrayList hypotheses = new ArrayList(3);
			
			for(int i = 0; i < h.length; i++)
			{
				if(h[i].getMapPoint() != null)
				{
					if(!selectByTimestamp || currentInput.getTimestamp() == h[i].getTime())
					{
						hypotheses.add(!convertToMapPoint ? h[i] : new MapPointHypothesis(h[i]));
					}
				}
			}
			
			if(!hypotheses.isEmpty())
				currentInput.setHypotheses((List)hypotheses);
			else
				currentInput.setHypotheses((List)null);
		}
    }
	
	@Override
	public void setPriorityScan(boolean a)
	{
		if(currentInput != null) currentInput.setPriorityScan(a);
	}
	
	@Override
	public void setUserReference(Object o)
	{
		if(currentInput != null) currentInput.setUserReference(o);
	}
	
	@Override
	public RouteInputScanData build()
	{
		if(this.currentInput != null)
		{
			if(this.priorityLevel > 0) this.currentInput.normalize(this.priorityWeight);
			
			if(!this.currentInput.isValidInput())
			{
				if(logger.isDebugEnabled())
					logger.debug("Could not build RouteInputScanData. input:" + this.currentInput.toString());
				// An invalid scan is returned as null but stays open, so later setters and another
				// build act on it again.
				return (null);
			}
			
			RouteInputScan input = this.currentInput;
			// Clearing the field hands the scan to the caller and turns the setters into no-ops
			// until the next beginBuilding.
			this.currentInput = null;
			return (input);
		}
		return (null);
	}
	
	@Override
	public void addSlotProbability(int slotId, double w)
	{
		if(currentInput != null && priorityLevel > 0)
		{
			currentInput.addSlotValue(slotId, w);
		}
	}
	
}
