/*
 * Copies every antenna type from the domain repository into the ESX model service. Each type's
 * horizontal and elevation gain lists become model-service Gain arrays, kept in the same order.
 */
package com.sellenia.sitesurvey.project.modelservice;

import com.sellenia.modelservice.Gain;
import com.sellenia.modelservice.imp.esx.EsxModelService;
import com.sellenia.sitesurvey.model.antenna.AntennaType;
import com.sellenia.sitesurvey.model.antenna.AntennaTypeRepository;

import java.util.List;

public class AntennaTypeMapper {

    private final AntennaTypeRepository antennaTypeRepository;
    private final EsxModelService modelService;

    public AntennaTypeMapper(AntennaTypeRepository antennaTypeRepository, EsxModelService modelService) {
        this.antennaTypeRepository = antennaTypeRepository;
        this.modelService = modelService;
    }

    public void mapAntennaTypes() {
        for(AntennaType antennaType : antennaTypeRepository.listAll()) {
            modelService.addAntennaType(createModelserviceAntennaType(antennaType));
        }
    }

    /**
     * The domain id is converted to a long and reused unchanged as the model-service antenna type
     * id. Horizontal gains are passed before elevation gains in the constructor.
     */
    private com.sellenia.modelservice.AntennaType createModelserviceAntennaType(AntennaType antennaType) {
        return new com.sellenia.modelservice.AntennaType(antennaType.getId().toLong(),
                antennaType.getName(),
                modelserviceGainsFrom(antennaType.getHorizontalGains()),
                modelserviceGainsFrom(antennaType.getElevationGains()));
    }

    /**
     * Builds an array as long as the list, pairing each entry's angle in degrees with its dBi
     * value; an empty list yields an empty array.
     */
    private Gain[] modelserviceGainsFrom(List<com.sellenia.sitesurvey.model.antenna.Gain> gainList) {
        Gain[] gains = new Gain[gainList.size()];
        for(int i = 0; i < gainList.size(); ++i) {
            gains[i] = new Gain(gainList.get(i).getAngleInDegrees(), gainList.get(i).getDBi());
        }
        return gains;
    }
}
