/*
 * Reads an XOM element tree describing network adapters and builds a map from each adapter name to
 * the data rate settings of its chipset. parse first reads the name-to-chipset pairs under "nics".
 * It then parses each "chipset" element down through its setups and data rates, and links every
 * adapter whose chipset attribute matches that chipset's name. Normalization identification is
 * optional on both chipsets and setups. Runtime errors raised while parsing one chipset are
 * rethrown as FileFormatException naming that chipset.
 */
package com.sellenia.sitesurvey.adapters;

import com.sellenia.rssinormalization.DeviceIdentification;
import com.sellenia.visualization.DataRate;
import com.sellenia.visualization.DataRateSettings;
import com.sellenia.visualization.DataRateSetup;
import com.sellenia.visualization.WLAN_BAND;

import java.util.HashMap;
import java.util.Map;

import nu.xom.Element;
import nu.xom.Elements;

public class AdapterParser
{
    /**
     * Adapters whose chipset matches no chipset element are left out of the result, and each call
     * returns a new map. The "nics" and "chipsets" lookups run outside the per-chipset try block,
     * so an absent section surfaces as an IndexOutOfBoundsException rather than a
     * FileFormatException.
     */
    public Map<String,DataRateSettings> parse(Element rootElement) throws FileFormatException
    {
        Element nicsElement = getSingleChild(rootElement, "nics");
        Map<String,String> nics = parseNics(nicsElement);
        
        Element chipsets = getSingleChild(rootElement, "chipsets");
        
        Map<String,DataRateSettings> rateSettings = new HashMap<String,DataRateSettings>();
        
        Elements chipsetElements = chipsets.getChildElements("chipset");
        for (int i = 0; i < chipsetElements.size(); i++) {
            DataRateSettings dataRateSettings = parseDataRateSettings(chipsetElements.get(i));
            
            // Matching ignores case, so a nic with chipset "X" links to a chipset named "x". When
            // two chipset elements match the same adapter, the later one in document order
            // replaces the earlier map entry.
            for (Map.Entry<String,String> nic: nics.entrySet()) {
                String nicChipset = nic.getValue();
                String nicName = nic.getKey();
                
                if (nicChipset.equalsIgnoreCase(dataRateSettings.getChipsetName())) {
                    rateSettings.put(nicName, dataRateSettings);
                }
            }
        }
        
        return rateSettings;
    }

    /**
     * A repeated nic name keeps only the last chipset read for it, because put replaces the
     * earlier value.
     */
    private Map<String,String> parseNics(Element nicsElement)
    {
        HashMap<String,String> nics = new HashMap<String,String>();
        Elements nicElements = nicsElement.getChildElements("nic");
        for (int i = 0; i < nicElements.size(); i++) {
            Element nicElement = nicElements.get(i);
            
            String name = stringAttribute(nicElement, "name");
            String chipset = stringAttribute(nicElement, "chipset");
            
            nics.put(name, chipset); 
        }
        return nics;
    }

    /**
     * A missing "setups" child or a missing or non-numeric attribute inside the chipset raises a
     * runtime exception. That exception is caught here and wrapped with a message such as "file
     * format error in chipset X".
     */
    private DataRateSettings parseDataRateSettings(Element chipsetElement) throws FileFormatException
    {
        // Read before the try block so the wrapping message can still name the chipset when its
        // contents fail to parse.
        String chipsetName = stringAttribute(chipsetElement, "name");
        try {
            Element setupsElement = getSingleChild(chipsetElement, "setups");
            DeviceIdentification deviceIdentification = parseOptionalNormalizationInfo(chipsetElement);
            return new DataRateSettings(parseDataRateSetups(setupsElement), chipsetName, deviceIdentification);
        } catch (RuntimeException e) {
            throw new FileFormatException("file format error in chipset " + chipsetName, e);
        }
    }

    /**
     * Returns null when the element has no "normalization" child; only the first such child is
     * used.
     */
    private DeviceIdentification parseOptionalNormalizationInfo(Element chipsetElement)
    {
        Element normalizationElement = getOptionalSingleChild(chipsetElement, "normalization");
        if (normalizationElement == null) {
            return null;
        }
        
        return parseNormalizationIdentification(normalizationElement);
    }
    
    private DeviceIdentification parseNormalizationIdentification(Element normalizationElement)
    {
        String vendor = stringAttribute(normalizationElement, "vendor");
        String chipset = stringAttribute(normalizationElement, "chipset");
        String revision = stringAttribute(normalizationElement, "revision");
        
        return new DeviceIdentification(vendor, chipset, revision);
    }

    /**
     * Array order follows document order, and an empty "setups" element yields a zero-length
     * array.
     */
    private DataRateSetup[] parseDataRateSetups(Element setupsElement)
    {
        Elements setupElements = setupsElement.getChildElements("setup");
        DataRateSetup[] setups = new DataRateSetup[setupElements.size()];
        for (int i = 0; i < setupElements.size(); i++) {
            setups[i] = parseDataRateSetup(setupElements.get(i));
        }
        return setups;
    }

    private DataRateSetup parseDataRateSetup(Element setupElement)
    {
        int channelFrom = intAttribute(setupElement, "channelfrom");
        int channelTo = intAttribute(setupElement, "channelto");
        
        String tech = stringAttribute(setupElement, "technology");
        WLAN_BAND band = WLAN_BAND.fromString(tech);
        
        Element dataRatesElement = getSingleChild(setupElement, "datarates");
        
        DataRate[] rates = parseDataRates(dataRatesElement);
        DeviceIdentification normalizationIdentification = parseOptionalNormalizationInfo(setupElement);
        
        // The five-argument constructor is used only when the setup has its own normalization
        // child; otherwise the four-argument form is called.
        if (normalizationIdentification != null) {
            return new DataRateSetup(channelFrom, channelTo, rates, band, normalizationIdentification);    
        }
        return new DataRateSetup(channelFrom, channelTo, rates, band);
    }

    private DataRate[] parseDataRates(Element dataRatesElement)
    {
        Elements dataRateElements = dataRatesElement.getChildElements("datarate");
        DataRate[] dataRates = new DataRate[dataRateElements.size()];
        for (int i = 0; i < dataRateElements.size(); i++) {
            dataRates[i] = parseDataRate(dataRateElements.get(i));
        }
        return dataRates;
    }

    private DataRate parseDataRate(Element dataRateElement)
    {
        float rate = floatAttribute(dataRateElement, "rate");
        int sensitivity = intAttribute(dataRateElement, "sensitivity");
        int minSNR = intAttribute(dataRateElement, "minsnr");
        return new DataRate(rate, sensitivity, minSNR);
    }

    /**
     * Returns the first matching child and ignores any others; with no match, XOM's get(0) throws
     * IndexOutOfBoundsException.
     */
    private Element getSingleChild(Element element, String childName)
    {
        return element.getChildElements(childName).get(0);
    }
    
    private Element getOptionalSingleChild(Element element, String childName)
    {
        Elements children = element.getChildElements(childName);
        if (children.size() == 0) {
            return null;
        }
        return children.get(0);
    }
    
    private static float floatAttribute(Element element, String attributename)
    {
        return Float.parseFloat(element.getAttributeValue(attributename));
    }
    
    /**
     * XOM returns null for an absent attribute. The numeric helpers then fail:
     * Integer.parseInt(null) throws NumberFormatException and Float.parseFloat(null) throws
     * NullPointerException, both runtime exceptions.
     */
    private static String stringAttribute(Element element, String attributeName)
    {
        return element.getAttributeValue(attributeName);
    }
    
    private static int intAttribute(Element element, String attributeName)
    {
        return Integer.parseInt(element.getAttributeValue(attributeName));
    }

    /**
     * Checked exception that carries the RuntimeException which stopped a chipset from parsing, so
     * callers keep the original cause.
     */
    public static class FileFormatException extends Exception
    {
        private static final long serialVersionUID = 1L;

        public FileFormatException(String msg, RuntimeException e)
        {
            super(msg, e);
        }
    }
}
