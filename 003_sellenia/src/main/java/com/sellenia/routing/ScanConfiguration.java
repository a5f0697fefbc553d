/*
 * Holds three wireless scanning settings with defaults and reads them from child elements of an
 * Avalon Configuration. A missing child, or one whose value cannot be parsed, keeps the value the
 * field already had, because each current value is passed in as the default.
 */
package com.sellenia.routing;

import org.apache.avalon.framework.configuration.Configurable;
import org.apache.avalon.framework.configuration.Configuration;
import org.apache.avalon.framework.configuration.ConfigurationException;

/** WLAN device specifics. */
public class ScanConfiguration implements Configurable
{
    /** Learn device specific scanning capabilities. */
    boolean learnScanCapabilities;

    /** Receive threshold. */
    float defaultSensitivity;

    /** Empty slot cutoff. */
    float emptySlotLimit;

    /** Apply defaults. */
    public ScanConfiguration()
    {
        this.learnScanCapabilities = false;
        // NaN stays as the sensitivity unless the configuration supplies a value.
        this.defaultSensitivity = Float.NaN;
        this.emptySlotLimit = 0.25f;
    }

    /** Accept xml. */
    public void configure(Configuration parentXml) throws ConfigurationException
    {
        // The element name is learnDeviceSpecificScanningCapabilities, which differs from the
        // field name.
        this.learnScanCapabilities = parentXml.getChild("learnDeviceSpecificScanningCapabilities")
            .getValueAsBoolean(this.learnScanCapabilities);
        this.defaultSensitivity = parentXml.getChild("defaultSensitivity").getValueAsFloat(this.defaultSensitivity);
        this.emptySlotLimit = parentXml.getChild("emptySlotLimit").getValueAsFloat(this.emptySlotLimit);
    }
}
