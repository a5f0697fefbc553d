/*
 * Walks every floor of every building in the repository. For each floor that has a floor type, it
 * adds a floor signal property to the model service holding the floor's id from the IdManager and
 * the floor's attenuation in dB per meter.
 */
package com.sellenia.sitesurvey.project.modelservice;

import com.sellenia.commons.iterator.Elements;
import com.sellenia.modelservice.attenuation.FloorSignalProperties;
import com.sellenia.modelservice.imp.esx.EsxModelService;
import com.sellenia.sitesurvey.model.building.Building;
import com.sellenia.sitesurvey.model.building.BuildingRepository;
import com.sellenia.sitesurvey.model.building.Floor;
import com.sellenia.sitesurvey.project.idmanager.IdManager;

/**
 * Maps attenuation per floor into {@link EsxModelService} 
 *
 */
public class SignalAttenuationMapper {

    private final BuildingRepository buildingRepository;
    private final EsxModelService to;
    private final IdManager<Floor> floorIdManager;

    public SignalAttenuationMapper(BuildingRepository buildingRepository, EsxModelService modelService,
            IdManager<Floor> floorIdManager) {
        this.buildingRepository = buildingRepository;
        this.to = modelService;
        this.floorIdManager = floorIdManager;

    }
    
    public void mapAttenuations() {
        for (Building building : Elements.of(buildingRepository.findAll())) {
            for (Floor floor : Elements.of(building.getFloors())) {
                // Floors without a floor type are skipped and get no signal property at all.
                if (floor.getFloorType() != null) {
                    // The IdManager turns the floor into the numeric id used by the model service,
                    // and the attenuation is converted to dB per meter before it is stored.
                    FloorSignalProperties floorSignalProperty = new FloorSignalProperties(floorIdManager.getId(floor),
                            floor.getFloorType().getFloorAttenuation().todBPerMeter());
                    to.addFloorSignalProperty(floorSignalProperty);
                }
            }
        }
    }

}
