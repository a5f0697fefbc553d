/*
 * Answers band and channel queries for the visualization requirement code by resolving integer ids
 * to access points through a shared IdManager. Unknown ids give UNKNOWN or channel 0 instead of
 * failing.
 */
package com.sellenia.sitesurvey.survey.requirement;

import com.sellenia.sitesurvey.model.accesspoint.AccessPoint;
import com.sellenia.sitesurvey.model.accesspoint.AccessPointMeasurement;
import com.sellenia.sitesurvey.project.idmanager.IdManager;
import com.sellenia.visualization.WLAN_BAND;
import com.sellenia.visualization.requirements.Delegate;
import com.sellenia.wifi.WlanBand;

import java.util.List;

import org.apache.log4j.Logger;

public class AccessPointRepositoryDelegate implements Delegate {

    private static final Logger LOGGER = Logger.getLogger(AccessPointRepositoryDelegate.class);
    private final IdManager<AccessPoint> radioIdManager;

    public AccessPointRepositoryDelegate(IdManager<AccessPoint> radioIdManager) {
        this.radioIdManager = radioIdManager;
    }

    @Override
    public WLAN_BAND getWlanBand(int id) {
        // The band comes from the first listed measurement only, and an access point without
        // measurements is UNKNOWN.
        AccessPoint accessPoint = radioIdManager.getObject(id);
        if (accessPoint == null) {
            if (LOGGER.isDebugEnabled()) {
                // Created only to log the calling stack at debug level; nothing is thrown.
                Throwable t = new Throwable();
                t.fillInStackTrace();
                LOGGER.debug("getWlanBand: " + id, t);
            }
            return WLAN_BAND.UNKNOWN;
        } else {
            List<AccessPointMeasurement> measurements = accessPoint.listAccessPointMeasurements();
            // Only the first measurement determines the band
            for (AccessPointMeasurement each : measurements) {
                return modelServiceBandFrom(each.getWlanBand(), each.getChannel().getNumber());
            }
            return WLAN_BAND.UNKNOWN;
        }
    }

    @Override
    public int getChannel(int id) {
        AccessPoint accessPoint = radioIdManager.getObject(id);
        if (accessPoint == null) {
            return 0;
        }
        // Unlike getWlanBand, the channel is read from the access point itself, not from its
        // measurements.
        return accessPoint.getChannel().getNumber();
    }

    private static WLAN_BAND modelServiceBandFrom(WlanBand essDomainBand, int channel) {
        switch (essDomainBand) {
            case A:
                return WLAN_BAND.A;
            case B:
                return WLAN_BAND.B;
            case G:
                return WLAN_BAND.G;
            case N:
                return WLAN_BAND.N;
            case UNKNOWN:
                // An unknown band is guessed from the channel: channel 6 gives G, channel 36 gives
                // A.
                return channel <= 14 ? WLAN_BAND.G : WLAN_BAND.A;
            default:
                return WLAN_BAND.UNKNOWN;
        }
    }
}
