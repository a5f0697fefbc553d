package com.sellenia.modelservice.imp;

import com.sellenia.modelservice.SignalStatistics;
import com.sellenia.modelservice.SurveyMeasurementService;

import java.util.Iterator;
import java.util.Set;

/**
 * A proxy for {@link SurveyMeasurementService} that returns an iterator over every 
 * nth item for all signal statistics.
 *
 */
public class ThinnedSurveyMeasurementService
    extends SurveyMeasurementServiceProxy
{
    /**
     * Not validated; zero or negative values are passed straight to EveryNthIterator.
     */
    private int everyNth;
    
    public ThinnedSurveyMeasurementService(
            SurveyMeasurementService original,
            int everyNth)
    {
        super(original);
        
        // Include every nth item in the signal statistics iterators.
        this.everyNth = everyNth;
    }
    
    /**
     * Form the subset from this ThinnedSurveyMeasurementService, not from original.
     */
    public SurveyMeasurementService getSurveyMeasurementServiceSubset(
            Set<Long> subsetSurveyIds)
    {
        // Thinning runs over all surveys first, and the subset filter then drops entries. The
        // positions counted are therefore those in the unfiltered statistics.
        return new SurveyMeasurementServiceSubset(this, subsetSurveyIds);
    }

    public Iterator<SignalStatistics> allLogicalSignalSourceStatistics()
    {
        return new EveryNthIterator<SignalStatistics>(super.allLogicalSignalSourceStatistics(), this.everyNth);
    }

    public Iterator<SignalStatistics> allPhysicalSignalSourceStatistics()
    {
        return new EveryNthIterator<SignalStatistics>(super.allPhysicalSignalSourceStatistics(), this.everyNth);
    }
}
