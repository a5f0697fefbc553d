/*
 * Marks which maps contain at least one simulated WLAN access point. initialize first indexes
 * every physical signal source position by its source id. It then walks the access point
 * properties, resolving each logical source to a quantity, the quantity to its physical source,
 * and that source to a map point. If the quantity is simulated, the point's map id is recorded as
 * true. hasSimulatedAccessPoint reads the flag back and treats unrecorded maps as false.
 */
package com.sellenia.visualization.administration;

import com.sellenia.modelservice.MapPoint;
import com.sellenia.modelservice.ModelService;
import com.sellenia.modelservice.PhysicalSignalSourcePosition;
import com.sellenia.modelservice.WlanAccessPointProperties;
import com.sellenia.positioning.quantity.QuantityID;
import com.sellenia.positioning.quantity.service.QuantityService;
import com.sellenia.positioning.quantity.service.SignalStrengthQuantitySupport;
import com.sellenia.positioning.system.PositioningSystem;

import java.util.HashMap;
import java.util.Iterator;

public class DefaultMapPropertyWizard implements MapPropertyWizard
{
	/**
	 * Only true values are ever stored, and the map is not cleared, so flags from an earlier
	 * initialize stay set.
	 */
	HashMap simulatedMapIds = new HashMap();
	
	/**
	 * {@inheritDoc}
	 */
	public boolean hasSimulatedAccessPoint(long mapId)
	{
		Boolean bool = (Boolean)simulatedMapIds.get(mapId);
		if (bool!=null)
			return bool.booleanValue();
		else
			return false;
	}

	public void initialize(PositioningSystem positionService, ModelService modelService)
	{
		QuantityService quantityService = (QuantityService) positionService.getModule("QuantityService");
		SignalStrengthQuantitySupport qs = quantityService.getSignalStrengthQuantitySupport();

		HashMap physicalToMap = new HashMap();
		for (Iterator sources = modelService.allPhysicalSignalSourcePositions(); sources.hasNext();)
		{
			PhysicalSignalSourcePosition pssp = (PhysicalSignalSourcePosition) sources.next();
			MapPoint mp = pssp.getPosition();
			physicalToMap.put(pssp.getPhysicalSignalSourceId(), mp);
		}

		for (Iterator wlaps = modelService.allWlanAccessPointProperties(); wlaps.hasNext();)
		{
			WlanAccessPointProperties app = (WlanAccessPointProperties) wlaps.next();
			QuantityID qid = qs.getQuantityByLogicalSignalSourceId(app.getLogicalSignalSourceId());
			// Access points with no signal strength quantity are skipped, as are those whose
			// physical source has no recorded position.
			if (qid == null)
				continue;
			MapPoint mp = (MapPoint) physicalToMap.get(qs.getPhysicalSignalSourceId(qid));
			if (mp != null)
			{
				boolean simulated = quantityService.getWlanSupport().isSimulated(qid.getIdNumber());
				if (simulated)
					simulatedMapIds.put(mp.getMapId(), true);
			}
		}
	}
}
