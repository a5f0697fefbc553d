/*
 * Converts each child of the root element into an AccessPointType, keeping document order. Each
 * radioType child becomes a RadioType whose antenna is picked from the supplied antenna list by a
 * three-step search, falling back to a default antenna. The child flagged default="true" is
 * remembered. getDefaultAccessPointType returns null until parse has run, and also when no child
 * carries the flag.
 */
package com.sellenia.sitesurvey.project.reader;

import com.sellenia.sitesurvey.model.accesspoint.AccessPointType;
import com.sellenia.sitesurvey.model.accesspoint.RadioType;
import com.sellenia.sitesurvey.model.antenna.AccessPointVendorModel;
import com.sellenia.sitesurvey.model.antenna.AntennaType;
import com.sellenia.sitesurvey.model.antenna.FrequencyBand;
import com.sellenia.wifi.WlanBand;

import java.util.ArrayList;
import java.util.List;

import nu.xom.Element;
import nu.xom.Elements;

public class AccessPointTypesParser {

    private final List<AntennaType> antennaTypes;
    private final Element root;
    private final AntennaType defaultAntennaType;
    private AccessPointType defaultAccessPointType;

    public AccessPointTypesParser(Element root, List<AntennaType> antennaTypes, AntennaType defaultAntennaType) {
        this.root = root;
        this.antennaTypes = antennaTypes;
        this.defaultAntennaType = defaultAntennaType;
    }
    
    /**
     * Without an explicit fallback, radios that match no listed antenna get an omnidirectional
     * antenna type.
     */
    public AccessPointTypesParser(Element root, List<AntennaType> antennaTypes){
        this(root, antennaTypes, AntennaType.omnidirectional());
    }
    
    public List<AccessPointType> parse(){
        List<AccessPointType> result = new ArrayList<>();
        
        Elements childs = root.getChildElements();
        for(int i=0; i<childs.size(); i++){
            Element child = childs.get(i);
            AccessPointType type = apTypeFrom(child);
            result.add(type);
            // When several children are flagged, the last one wins, because each match overwrites
            // the field.
            if (isDefault(child)) {
                defaultAccessPointType = type;
            }
        }
        return result;
    }

    /**
     * A missing attribute means false; otherwise only "true", in any letter case, counts as
     * default.
     */
    private boolean isDefault(Element child) {
        if (child.getAttributeValue("default") == null) {
            return false;
        }
        return Boolean.parseBoolean(child.getAttributeValue("default"));
    }

    private AccessPointType apTypeFrom(Element ageElement) {
        String apModel = ageElement.getAttributeValue("model");
        String vendor = ageElement.getAttributeValue("vendor");
        AccessPointVendorModel apVendorModel = new AccessPointVendorModel(vendor, apModel);
        
        Elements radioTypeElements = ageElement.getChildElements("radioType");
        RadioType[] radioTypes = new RadioType[radioTypeElements.size()];
        for(int i = 0; i < radioTypeElements.size(); i++) {
            Element radioTypeElement = radioTypeElements.get(i);
            WlanBand wlanBand = WlanBand.fromString(radioTypeElement.getAttributeValue("technology"));
            FrequencyBand frequencyBand = FrequencyBand.fromString(radioTypeElement.getAttributeValue("frequencyBand"));
            // Only N radios carry a spatial stream count. It is read from the access point
            // element, not the radio element, so every N radio of one type gets the same count.
            if(WlanBand.N.equals(wlanBand)) {
                radioTypes[i] = new RadioType(wlanBand, getAntennaType(apVendorModel, frequencyBand), parseSpatialStreamCount(ageElement));
            }
            else {
                radioTypes[i] = new RadioType(wlanBand, getAntennaType(apVendorModel, frequencyBand));
            }
        }

        return new AccessPointType(vendor, apModel, radioTypes);
    }

    /**
     * Absence yields 2 streams. A non-integer value throws NumberFormatException.
     */
    private int parseSpatialStreamCount(Element ageElement) {
        if(ageElement.getAttributeValue("spatialStreams") == null)
            return 2;
        return Integer.parseInt(ageElement.getAttributeValue("spatialStreams"));
    }

    /**
     * Searches in order of decreasing strictness, and in each pass the first antenna in list order
     * wins. Example: for model "X1" on a 5 GHz radio, with only an antenna named "X1 2.4" on the
     * 2.4 GHz band in the list, the first two passes fail and the third returns that antenna.
     */
    private AntennaType getAntennaType(AccessPointVendorModel apVendorModel, FrequencyBand frequencyBand) {

        // First attempt to get the exact match
        for(AntennaType each : antennaTypes) {
            if (each.getAccessPointVendorModel().equals(apVendorModel) 
                    && each.getFrequencyBand().equals(frequencyBand)) 
            {
                return each;
            }
        }

        // Antenna name contains the model and the band matches
        for(AntennaType each : antennaTypes) {
            if (each.getName().contains(apVendorModel.getModel().getModel()) 
                &&  each.getFrequencyBand().equals(frequencyBand))
            {
                return each;
            }
        }

        // Antenna name contains the model, any band
        for(AntennaType each : antennaTypes) {
            if (each.getName().contains(apVendorModel.getModel().getModel())) 
            {
                return each;
            }
        }
        
        return defaultAntennaType;
    }

    public AccessPointType getDefaultAccessPointType() {
        return defaultAccessPointType;
    }
    
}
