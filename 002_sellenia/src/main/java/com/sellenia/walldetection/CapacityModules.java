package com.sellenia.walldetection;

import com.sellenia.modelservice.DomainToModelIdMapper;
import com.sellenia.visualization.capacity.CapacityRequirementsManagerRequiredModules;

/**
 * The services the capacity requirements of the model need from a planning run.
 */
public interface CapacityModules extends CapacityRequirementsManagerRequiredModules {

    CapacityRequirementsManagerRequiredModules toCapacityRequirementsManagerRequiredModules();

    DomainToModelIdMapper getDomainToModelIdMapper();
}
