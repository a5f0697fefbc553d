package com.sellenia.coverage;

import com.sellenia.routing.SlotQuantityModel;
import com.sellenia.positioning.quantity.service.WlanQuantitySupport;
import com.sellenia.rssinormalization.conversion.ConversionFunction;
import com.sellenia.visualization.DataRateSettings;
import com.sellenia.visualization.administration.QuantityIdManager;

import java.util.Arrays;
import java.util.Set;

/**
 * The FirstMatchCombiner takes a list of ranked items and tests each of them in 
 * turn, until one of them returns a selected result.
 */
public class FirstMatchCombiner extends AbstractRankedQuantity {

    RankedItem[] children;
    
    /**
     * @param children  an array of RankedItems; sorted on construction
     */    
    public FirstMatchCombiner(RankedItem[] children) {
        // The caller's array is sorted in place, so the order it was passed in is not kept.
        this.children = children;
        Arrays.sort(this.children);
    }

    
    public AssociatedSignalSourceInfo createVisualization(SlotQuantityModel accessPoints, QuantityIdManager quantityIdManager, ConversionFunction rssNorm, double baseQuality, WlanQuantitySupport quantitySupport, DataRateSettings dataRateSettings, SignalQualityEstimator signalQualityEstimator, Set sideSet, boolean measuredNoise, SlotQuantityModel others, GridValueSink otherPartValueSink) {
        
        int size = children.length;

        for (int i = 0; i < size; i++) {
            
            AssociatedSignalSourceInfo assignments = children[i].createVisualization(accessPoints, quantityIdManager, rssNorm, baseQuality, quantitySupport, dataRateSettings, signalQualityEstimator, sideSet, measuredNoise, others, otherPartValueSink);
            
            // Children are asked in sorted order, and the first selected result wins. Later
            // children are never evaluated.
            if (assignments.isSelected()) {
                return assignments;
            }
        }
        
        // Null when no child selects, which includes an empty array.
        return null;
    }


}
