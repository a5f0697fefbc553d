/*
 * Fills in default data that an imported domain may lack: antenna, access point, wall, floor and
 * requirement types, and repairs simulated radios whose antenna type is missing. Most steps check
 * their repository and load defaults only when it is empty. Access point types instead load only
 * when antenna types were already present before this call.
 */
package com.sellenia.sitesurvey.project;

import com.sellenia.sitesurvey.model.SiteSurveyDomain;
import com.sellenia.sitesurvey.model.accesspoint.SimulatedAccessPoint;
import com.sellenia.sitesurvey.project.reader.FloorTypesLoader;
import com.sellenia.sitesurvey.project.reader.RequirementsLoader;
import com.sellenia.sitesurvey.service.accesspoint.AccessPointService;
import com.sellenia.sitesurvey.service.wall.WallService;
import com.sellenia.survey.model.adapter.WlanAdapterLookUp;

import java.io.IOException;
import java.util.Iterator;

public class DomainDataInitializer {
    
    private final SiteSurveyDomain domain;
    private final AccessPointService accessPointService;
    private final WallService wallService;
    private final WlanAdapterLookUp visualizationAdapterLookUp;

    public DomainDataInitializer(SiteSurveyDomain domain, 
                                 AccessPointService accessPointService, 
                                 WallService wallService, 
                                 WlanAdapterLookUp visualizationAdapterLookUp) {
        this.domain = domain;
        this.accessPointService = accessPointService;
        this.wallService = wallService;
        this.visualizationAdapterLookUp = visualizationAdapterLookUp;
    }
    
    public void ensureInitialDomainData() throws IOException {
                
        // The emptiness check is taken before any loading, so the access point type load below
        // depends on the imported model, not on the defaults just added.
        boolean modelContainsAntennaTypes = (domain.getAntennaTypeRepository().size() != 0);
        if (!modelContainsAntennaTypes) {
            AntennaTypesLoader.loadInitialAntennaTypes(accessPointService);
        }
        
        // The default antenna type is set whether the antenna types came from the import or from
        // the defaults.
        accessPointService.setDefaultAntennaType(domain.getAntennaTypeRepository().getDefaultAntennaType());
        if (modelContainsAntennaTypes) {
            AccessPointTypesLoader.loadAccessPointTypes(accessPointService, accessPointService.listAntennas());
        }
        
        accessPointService.ensureAllRadiosHaveAccessPoints();
        
        Iterator<SimulatedAccessPoint> iter = domain.getCompositeAccessPointRepository().findAllSimulatedRadios();
        // Each simulated radio whose antenna type is not in the repository, for example one the
        // import referenced but never defined, falls back to the default antenna type.
        while (iter.hasNext()) {
            SimulatedAccessPoint each = iter.next();
            if (!domain.getAntennaTypeRepository().contains(each.getAntennaType())) {
                each.setAntenna(domain.getAntennaTypeRepository().getDefaultAntennaType());
            }
        }
        
        if (domain.getWallTypeRepository().size() == 0) {
            // An IOException from loading wall types propagates and skips the floor and
            // requirement defaults below.
            wallService.loadInitialWallTypes();
        }

        if (domain.getFloorTypeRepository().size() == 0) {
            FloorTypesLoader.loadInitialFloorTypes(domain.getFloorTypeRepository());
        }

        if (domain.getRequirementsRepository().size() == 0) {
            RequirementsLoader.loadInitialRequirements(domain.getRequirementsRepository(), visualizationAdapterLookUp);
        }
    }

}
