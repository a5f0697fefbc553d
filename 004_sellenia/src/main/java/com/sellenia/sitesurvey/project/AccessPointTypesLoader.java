/*
 * Reads access point type definitions from the configuration document, installs them in the
 * AccessPointService and then selects a default. loadAccessPointTypes opens antennaTypes.xml
 * itself and does nothing if the file is missing. readAccessPointTypes works on an element that
 * has already been parsed, and AntennaTypesLoader calls it too.
 */
package com.sellenia.sitesurvey.project;

import com.sellenia.sitesurvey.model.accesspoint.AccessPointType;
import com.sellenia.sitesurvey.model.antenna.AntennaType;
import com.sellenia.sitesurvey.project.reader.AccessPointTypesParser;
import com.sellenia.sitesurvey.service.accesspoint.AccessPointService;

import java.io.FileNotFoundException;
import java.util.List;

import nu.xom.Document;
import nu.xom.Element;

public class AccessPointTypesLoader
{

    public static void loadAccessPointTypes(AccessPointService accessPointService, List<AntennaType> antennaTypes)
    {
        final Document document;
        try
        {
            document = ConfigurationHelper.getXmlConfigFileAsDocument("antennaTypes.xml");
        }
        catch (FileNotFoundException e)
        {
            return;
        }
        readAccessPointTypes(accessPointService, antennaTypes, document.getRootElement().getFirstChildElement("accessPointTypes"));
    }

    public static void readAccessPointTypes(AccessPointService accessPointService, List<AntennaType> antennaTypes, Element accessPointTypesRoot)
    {
        // The service's default antenna type is read here, so it must be set before this call;
        // AntennaTypesLoader sets it first.
        final AccessPointTypesParser parser = new AccessPointTypesParser(accessPointTypesRoot, antennaTypes, accessPointService
            .getDefaultAntennaType());
        final List<AccessPointType> apTypes = parser.parse();
        accessPointService.setAccessPointTypes(apTypes);

        // If the document marks no default, the custom access point type is selected instead.
        if (parser.getDefaultAccessPointType() != null)
        {
            accessPointService.getAccessPointTypeSelection().select(parser.getDefaultAccessPointType());
        }
        else
        {
            accessPointService.getAccessPointTypeSelection().select(AccessPointService.CUSTOM_ACCESSPOINT_TYPE);
        }
    }
}
