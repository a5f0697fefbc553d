/*
 * Declares the survey store on top of the generic entity repository: lookups of positioned
 * measurements, cards, MAC addresses and interferer types, counts, ID reservation, cache
 * invalidation, and bulk deletion or replacement of access point measurements across surveys.
 */
package com.sellenia.sitesurvey.model.survey;

import com.sellenia.commons.specification.Specification;
import com.sellenia.sitesurvey.model.accesspoint.AccessPointMeasurement;
import com.sellenia.sitesurvey.model.survey.recording.InterfererType;
import com.sellenia.sitesurvey.model.survey.route.PositionedMeasurement;
import com.sellenia.sitesurvey.model.survey.scanning.Measurement;
import com.sellenia.survey.esx.store.BinaryStore;
import com.sellenia.survey.model.entity.ID;
import com.sellenia.survey.model.map.Map;
import com.sellenia.survey.repository.EntityRepository;
import com.sellenia.wifi.Card;
import com.sellenia.wifi.MACAddress;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public interface SurveyRepository extends EntityRepository<Survey> {

	public Iterator<PositionedMeasurement> findPositionedMeasurementsByMap(Map map);

	public Iterator<Card> findAllCards();

	public int countUniqueMacAddresses();

	public int countMeasurements();

    public int countScannings();
    
	public Iterator<Measurement> allMeasurements();

	public ID reserveID();

	public Set<MACAddress> findAllMACAddresses();

	public Iterator<AccessPointMeasurement> findAccessPointMeasurementsOnlyIn(Survey survey);

	public Iterator<AccessPointMeasurement> findAllAccessPointMeasurements();

	public void invalidateCachedMeasurements();

    /**
     * The specification narrows the search to accepted surveys, for example
     * SurveyByMapSpecification or TestSurveySpecification.
     */
    public Iterator<AccessPointMeasurement> findAllAccessPointMeasurements(Specification<Survey> surveySpec);

    public List<InterfererType> findAllInterfererTypes();

    /**
     * Takes a binary store and may throw IOException, since deletion rewrites survey recordings
     * that may need storing.
     */
    public void deleteAccessPointMeasurements(Specification<AccessPointMeasurement> deleteSpec, BinaryStore binaryStore) throws IOException;
    
    public void replaceAccessPointMeasurements(java.util.Map<AccessPointMeasurement, AccessPointMeasurement> replacements);
	
}
