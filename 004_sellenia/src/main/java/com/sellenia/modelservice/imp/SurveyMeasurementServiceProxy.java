/*
 * Forwards each survey measurement query to a wrapped SurveyMeasurementService, so a subclass can
 * override just the iterators it wants to change, as ThinnedSurveyMeasurementService does for the
 * two signal statistics queries. The class is abstract and defines no
 * getSurveyMeasurementServiceSubset. Subclasses therefore decide whether subsets are formed from
 * the proxy or from the wrapped service.
 */
package com.sellenia.modelservice.imp;

import com.sellenia.modelservice.ContextMeasurement;
import com.sellenia.modelservice.GlobalPositionMeasurement;
import com.sellenia.modelservice.MapPositionMeasurement;
import com.sellenia.modelservice.Scanning;
import com.sellenia.modelservice.SignalMeasurement;
import com.sellenia.modelservice.SignalStatistics;
import com.sellenia.modelservice.SignalStrengthMeasurement;
import com.sellenia.modelservice.Survey;
import com.sellenia.modelservice.SurveyMeasurementService;

import java.util.Iterator;

public abstract class SurveyMeasurementServiceProxy
    implements SurveyMeasurementService
{
    /**
     * Protected and not final, so subclasses can call the wrapped service directly; super calls in
     * subclasses end up here.
     */
    protected SurveyMeasurementService original;
    
    public SurveyMeasurementServiceProxy(SurveyMeasurementService original)
    {
        this.original = original;
    }

    /**
     * Each call returns the wrapped service's own iterator, with no filtering or copying.
     */
    public Iterator<Survey> allSurveys()
    {
        return original.allSurveys();
    }

    public Iterator<SignalMeasurement> allSignalMeasurements()
    {
        return original.allSignalMeasurements();
    }

    public Iterator<Scanning> allScannings()
    {
        return original.allScannings();
    }

    public Iterator<MapPositionMeasurement> allMapPositionMeasurements()
    {
        return original.allMapPositionMeasurements();
    }

    public Iterator<GlobalPositionMeasurement> allGlobalPositionMeasurements()
    {
        return original.allGlobalPositionMeasurements();
    }

    public Iterator<ContextMeasurement> allContextMeasurements()
    {
        return original.allContextMeasurements();
    }

    public Iterator<SignalStrengthMeasurement> allSignalStrengthMeasurements()
    {
        return original.allSignalStrengthMeasurements();
    }

    public Iterator<SignalStatistics> allLogicalSignalSourceStatistics()
    {
        return original.allLogicalSignalSourceStatistics();
    }

    public Iterator<SignalStatistics> allPhysicalSignalSourceStatistics()
    {
        return original.allPhysicalSignalSourceStatistics();
    }

}
