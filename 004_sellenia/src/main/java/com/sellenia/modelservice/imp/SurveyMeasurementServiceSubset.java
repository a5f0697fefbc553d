/*
 * Presents only the surveys, measurements, scannings and statistics whose survey id is in a given
 * set. It wraps each iterator from another SurveyMeasurementService in a FilteringIterator that
 * tests membership in that set. Nothing is copied or precomputed: each call fetches a fresh
 * iterator from the wrapped service, and all filters share the same set. Subsets of a subset wrap
 * this object, so filters stack and an item must pass every level.
 */
package com.sellenia.modelservice.imp;

import com.sellenia.modelservice.ContextMeasurement;
import com.sellenia.modelservice.GlobalPositionMeasurement;
import com.sellenia.modelservice.MapPositionMeasurement;
import com.sellenia.modelservice.Measurement;
import com.sellenia.modelservice.Scanning;
import com.sellenia.modelservice.SignalMeasurement;
import com.sellenia.modelservice.SignalStatistics;
import com.sellenia.modelservice.SignalStrengthMeasurement;
import com.sellenia.modelservice.Survey;
import com.sellenia.modelservice.SurveyMeasurementService;

import java.util.Iterator;
import java.util.Set;

public class SurveyMeasurementServiceSubset implements SurveyMeasurementService
{
    /**
     * Shared filter for every item type that extends Measurement, reading the survey id through
     * getSurveyId. It is an inner class, not static, so it reads subsetSurveyIds from the
     * enclosing instance.
     */
    @SuppressWarnings("hiding")
    class MeasurementSubsetIterator<T extends Measurement>
        extends FilteringIterator<T>
    {
        public MeasurementSubsetIterator(Iterator<T> iter)
        {
            super(iter, new FilteringIterator.Filter<T>()
            {
                public boolean accept(T item)
                {
                    return subsetSurveyIds.contains(item.getSurveyId());
                }
            });
        }
    }

    private SurveyMeasurementService original;
    /**
     * Held by reference, not copied, so changes to the caller's set alter what later iterations
     * accept. A null set makes the first accept call throw NullPointerException.
     */
    private Set<Long> subsetSurveyIds;

    public SurveyMeasurementServiceSubset(
        SurveyMeasurementService original,
        Set<Long> subsetSurveyIds)
    {
        this.original = original;
        this.subsetSurveyIds = subsetSurveyIds;
    }

    public Iterator<ContextMeasurement> allContextMeasurements()
    {
        return new MeasurementSubsetIterator<ContextMeasurement>(
            original.allContextMeasurements());
    }

    public Iterator<GlobalPositionMeasurement> allGlobalPositionMeasurements()
    {
        return new MeasurementSubsetIterator<GlobalPositionMeasurement>(
            original.allGlobalPositionMeasurements());
    }

    public Iterator<MapPositionMeasurement> allMapPositionMeasurements()
    {
        return new MeasurementSubsetIterator<MapPositionMeasurement>(
            original.allMapPositionMeasurements());
    }

    /**
     * Scannings and signal statistics get the same survey-id test written inline with
     * FilteringIterator instead of through MeasurementSubsetIterator.
     */
    public Iterator<Scanning> allScannings()
    {
        return new FilteringIterator<Scanning>(original.allScannings(),
            new FilteringIterator.Filter<Scanning>()
            {
                public boolean accept(Scanning scanning)
                {
                    return subsetSurveyIds.contains(scanning.getSurveyId());
                }
            });
    }

    public Iterator<SignalMeasurement> allSignalMeasurements()
    {
        return new MeasurementSubsetIterator<SignalMeasurement>(
            original.allSignalMeasurements());
    }

    public Iterator<SignalStatistics> allLogicalSignalSourceStatistics()
    {
        return new FilteringIterator<SignalStatistics>(
            original.allLogicalSignalSourceStatistics(),
            new FilteringIterator.Filter<SignalStatistics>()
            {
                public boolean accept(SignalStatistics sigStats)
                {
                    return subsetSurveyIds.contains(sigStats.getSurveyId());
                }
            });
    }

    public Iterator<SignalStrengthMeasurement> allSignalStrengthMeasurements()
    {
        return new MeasurementSubsetIterator<SignalStrengthMeasurement>(
            original.allSignalStrengthMeasurements());
    }

    public Iterator<Survey> allSurveys()
    {
        return new FilteringIterator<Survey>(original.allSurveys(),
            new FilteringIterator.Filter<Survey>()
            {
                public boolean accept(Survey survey)
                {
                    // Surveys are matched on their own id rather than a survey id field, so a
                    // survey and its measurements are kept or dropped together.
                    return subsetSurveyIds.contains(survey.getId());
                }
            });
    }
    
    /**
     * Filters stack. With this subset on {1, 2} and a new one on {2, 3}, only survey 2's items
     * pass, since each item must satisfy both sets.
     */
    public SurveyMeasurementService getSurveyMeasurementServiceSubset(
            Set<Long> newSubsetSurveyIds)
    {
        // Note that we form the subset of this SurveyMeasurementServiceSubset,
        // not original.
        return new SurveyMeasurementServiceSubset(this, newSubsetSurveyIds);
    }

    public Iterator<SignalStatistics> allPhysicalSignalSourceStatistics()
    {
        Iterator<SignalStatistics> iter = original.allPhysicalSignalSourceStatistics();
        
        // A null iterator from the wrapped service is returned as null instead of being wrapped;
        // this is the only method here that checks for it.
        if(iter == null)
            return null;
        
        return new FilteringIterator<SignalStatistics>(iter,
            new FilteringIterator.Filter<SignalStatistics>()
            {
                public boolean accept(SignalStatistics sigStats)
                {
                    return subsetSurveyIds.contains(sigStats.getSurveyId());
                }
            });
    }

}
