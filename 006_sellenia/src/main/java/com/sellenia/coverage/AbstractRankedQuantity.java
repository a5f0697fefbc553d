/*
 * Gives ranked items a settable rank, default 1, and an ordering by it. The short
 * createVisualization call goes to the longer overload with GridValueSink.DEFAULT as the sink, and
 * subclasses provide that overload.
 */
package com.sellenia.coverage;

import com.sellenia.routing.SlotQuantityModel;
import com.sellenia.positioning.quantity.service.WlanQuantitySupport;
import com.sellenia.rssinormalization.conversion.ConversionFunction;
import com.sellenia.visualization.DataRateSettings;
import com.sellenia.visualization.administration.QuantityIdManager;

import java.util.Set;

public abstract class AbstractRankedQuantity implements RankedItem {

	String label;
	int rank = 1;
	
	public void setRank (int rank) {
		this.rank = rank;
	}
	
	@Override
	public int getRank() {
		return rank;
	}
	
	/**
	 * Orders by ascending rank: with this rank 1 and the other rank 3 it returns -1, so rank 1
	 * sorts first. The argument is cast to RankedItem.
	 */
	@Override
	public int compareTo (Object object) {
		RankedItem other = (RankedItem) object;
		if (other.getRank() < getRank()) {
			return 1;
		} else if (other.getRank() == getRank()) {
			return 0;
		}
		return -1;
	}

	@Override
	public AssociatedSignalSourceInfo createVisualization(
			SlotQuantityModel accessPoints, QuantityIdManager quantityIdManager,
			ConversionFunction conversionFunction, double strengthThreshold, 
			WlanQuantitySupport wlanQuantitySupport, DataRateSettings dataRateSettings, 
			SignalQualityEstimator signalQualityEstimator, Set platformQuantities, boolean treatDataNoiseAsInterference,
			SlotQuantityModel allCollections
	) {
		// Passes all arguments through unchanged and adds the default sink last.
		return createVisualization(accessPoints, quantityIdManager, 
				conversionFunction, strengthThreshold,
				wlanQuantitySupport, dataRateSettings, signalQualityEstimator, platformQuantities, treatDataNoiseAsInterference, allCollections, GridValueSink.DEFAULT);
	}	
	
}
