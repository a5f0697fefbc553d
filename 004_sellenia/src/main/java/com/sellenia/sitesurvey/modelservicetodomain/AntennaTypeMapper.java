/*
 * Copies every antenna type from the signal source service into the domain antenna type
 * repository, converting the azimuth and elevation gain arrays into lists of angle and dBi pairs
 * and keeping the service id.
 */
package com.sellenia.sitesurvey.modelservicetodomain;

import com.sellenia.modelservice.AntennaType;
import com.sellenia.modelservice.SignalSourceService;
import com.sellenia.sitesurvey.model.antenna.AntennaTypeRepository;
import com.sellenia.sitesurvey.model.antenna.Gain;
import com.sellenia.survey.model.entity.ID;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AntennaTypeMapper {

	private final AntennaTypeRepository antennaTypeRepository;
	
	public AntennaTypeMapper(AntennaTypeRepository antennaTypeRepository) {
		this.antennaTypeRepository = antennaTypeRepository;
	}

	public void map(SignalSourceService signalSourceService) {
		Iterator<AntennaType> iterator = signalSourceService.allAntennaTypes();
		while (iterator.hasNext()) {
			AntennaType antennaType = iterator.next();
			List<Gain> horizontalGains = domainGainsFrom(antennaType.getAzimuthGains());
			List<Gain> elevationGains = domainGainsFrom(antennaType.getElevationGains());
			// Azimuth gains become the domain's horizontal gains, and every mapped type is created
			// with the false flag.
			com.sellenia.sitesurvey.model.antenna.AntennaType domainAntennaType =  
					new com.sellenia.sitesurvey.model.antenna.AntennaType(antennaType.getName(), false, horizontalGains, elevationGains);
			// The domain entity takes the service's numeric id.
			domainAntennaType.setId(new ID(antennaType.getId()));
			antennaTypeRepository.add(domainAntennaType);
		}
	}

	/**
	 * Keeps the array order; an empty array yields an empty list.
	 */
	private List<Gain> domainGainsFrom(com.sellenia.modelservice.Gain[] gains) {
		List<Gain> domainGains = new ArrayList<Gain>();
		for (com.sellenia.modelservice.Gain gain: gains) {
			domainGains.add(new Gain(gain.getAngle(), gain.getDbiValue()));
		}
		return domainGains;
	}
	
}
