/*
 * Turns each child of the root element into an AntennaType. Each carries a name, a directional
 * flag, horizontal (hplane) and elevation (eplane) gain patterns, a frequency band, and a
 * vendor/AP model pair. Missing band, vendor or model become UNKNOWN placeholders. Types come back
 * in document order with an optional numeric id. The child flagged default is kept for
 * getDefaultAntennaType, which stays null until parse runs or when none is flagged.
 */
package com.sellenia.sitesurvey.project.reader;

import com.sellenia.sitesurvey.model.antenna.AccessPointModel;
import com.sellenia.sitesurvey.model.antenna.AccessPointVendor;
import com.sellenia.sitesurvey.model.antenna.AccessPointVendorModel;
import com.sellenia.sitesurvey.model.antenna.AntennaType;
import com.sellenia.sitesurvey.model.antenna.FrequencyBand;
import com.sellenia.sitesurvey.model.antenna.Gain;
import com.sellenia.sitesurvey.model.antenna.UnknownAccessPointModel;
import com.sellenia.sitesurvey.model.antenna.UnknownAccessPointVendor;
import com.sellenia.survey.model.entity.ID;

import java.util.ArrayList;
import java.util.List;

import nu.xom.Element;
import nu.xom.Elements;

public class AntennaTypeParser {

    private final Element root;
    private AntennaType defaultAntennaType;

    public AntennaTypeParser(Element root) {
        this.root = root;
    }
    
    public List<AntennaType> parse(){
        Elements antennaTypeElements = root.getChildElements();
        List<AntennaType> antennaTypes = new ArrayList<>();
        for(int i = 0; i<antennaTypeElements.size(); i++) {
            Element antennaElement = antennaTypeElements.get(i);
            AntennaType antennaType = parseAntennaTypeFrom(antennaElement);
            antennaTypes.add(antennaType);
            // With several flagged children the last one is kept.
            if (isDefault(antennaElement)) {
                defaultAntennaType = antennaType;
            }
        }
        return antennaTypes;
    }

    private AntennaType parseAntennaTypeFrom(Element antennaElement) {

        String name = antennaElement.getAttributeValue("name");
        boolean isDirectional = isDirectional(antennaElement);
        List<Gain> horizontalGains = horizontalGains(antennaElement);
        List<Gain> elevationGains = elevationGains(antennaElement);

        String frequencyBandAttribute = antennaElement.getAttributeValue("frequencyBand");
        // The band defaults to UNKNOWN up front, so fromString is only called with a real
        // attribute value.
        FrequencyBand frequencyBand = FrequencyBand.UNKNOWN;
        if(frequencyBandAttribute != null) {
            frequencyBand = FrequencyBand.fromString(frequencyBandAttribute);
        }

        String vendorAttribute = antennaElement.getAttributeValue("vendor");
        // Missing vendor or model attributes become the Unknown singletons instead of null inside
        // the AccessPointVendorModel.
        AccessPointVendor vendor = UnknownAccessPointVendor.INSTANCE; 
        if (vendorAttribute != null) {
            vendor = new AccessPointVendor(vendorAttribute);
        }
        
        String modelAttribute = antennaElement.getAttributeValue("apModel");
        AccessPointModel model = UnknownAccessPointModel.INSTANCE;
        if (modelAttribute != null) {
            model = new AccessPointModel(modelAttribute);
        }
        
        AntennaType antennaType = new AntennaType(name, isDirectional, horizontalGains, elevationGains, frequencyBand, new AccessPointVendorModel(vendor, model));
        String idAttribute = antennaElement.getAttributeValue("id");
        if (idAttribute != null) {
            // A present id must be a decimal long, otherwise NumberFormatException is thrown. An
            // absent id leaves the type without an id.
            antennaType.setId(new ID(Long.parseLong(idAttribute)));
        }
        return antennaType;
    }

    private List<Gain> horizontalGains(Element antennaElement) {
        return gainsFrom(antennaElement.getFirstChildElement("hplane"));
    }

    private List<Gain> elevationGains(Element antennaElement) {
        return gainsFrom(antennaElement.getFirstChildElement("eplane"));
    }
    
    /**
     * The plane element must exist, because getFirstChildElement returns null when a plane is
     * absent and the getChildElements call then throws NullPointerException. Every child is read
     * as a gain point regardless of its name and needs both attributes. Example: angle="90"
     * dbi="-3.5" gives Gain(90.0, -3.5).
     */
    private List<Gain> gainsFrom(Element eplaneElement) {
        List<Gain> gains = new ArrayList<Gain>();
        Elements gainElements = eplaneElement.getChildElements();
        for(int i = 0; i<gainElements.size(); i++) {
            Element gainElement = gainElements.get(i);
            
            double angle = Double.parseDouble(gainElement.getAttributeValue("angle"));
            double dBi = Double.parseDouble(gainElement.getAttributeValue("dbi"));
            gains.add(new Gain(angle, dBi));
        }
        return gains;
    }
    
    private boolean isDirectional(Element antennaElement) {
        String directionAttribute = antennaElement.getAttributeValue("directional");
        if(directionAttribute == null) {
            // Unlike most boolean attributes here, a missing directional attribute means true.
            return true;
        }
        return Boolean.parseBoolean(directionAttribute);
    }

    /**
     * A missing attribute reads as false because Boolean.parseBoolean(null) is false.
     */
    private boolean isDefault(Element child) {
        return Boolean.parseBoolean(child.getAttributeValue("default"));
    }

    public AntennaType getDefaultAntennaType() {
        return defaultAntennaType;
    }
    
}
