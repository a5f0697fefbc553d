/*
 * Holds one row's data for an access point list: a composite access point, its latest station
 * measurement and the time it was first seen, plus static helpers for security details. The cell
 * component reads the BSSID text and the measurement from it, and updateStationMeasurement
 * replaces the measurement while the first-seen time stays fixed.
 */
package com.sellenia.stimpy.app.list;

import com.domainlanguage.time.TimePoint;
import com.sellenia.sitesurvey.model.accesspoint.AccessPoint;
import com.sellenia.sitesurvey.model.accesspoint.AccessPointMeasurement;
import com.sellenia.sitesurvey.model.accesspoint.CompositeAccessPoint;
import com.sellenia.sitesurvey.model.survey.scanning.StationMeasurement;
import com.sellenia.wifi.Security;
import com.sellenia.wifi.Vendor;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AccessPointData {

    private final CompositeAccessPoint ap;
    /**
     * Taken from the measurement passed to the constructor and never updated.
     */
    private final TimePoint firstSeenTime;
    private StationMeasurement stationMeasurement;

    public AccessPointData(CompositeAccessPoint ap, StationMeasurement stationMeasurement) {
        this.ap = ap;
        this.stationMeasurement = stationMeasurement;
        this.firstSeenTime = stationMeasurement.getTimestamp();
    }

    public CompositeAccessPoint getAp() {
        return ap;
    }

    public StationMeasurement getStationMeasurement() {
        return stationMeasurement;
    }

    public void updateStationMeasurement(StationMeasurement newStationMeasurement) {
        stationMeasurement = newStationMeasurement;
    }

    /**
     * With an unknown vendor, returns the first measurement's full MAC, or an empty string when
     * there are no measurements. Otherwise returns the vendor name and the MAC's low three bytes
     * in hex, so 0x001122AABBCC gives the name followed by " aa:bb:cc".
     */
    public String getBssidString() {
        final Vendor vendor = getAp().getVendor();
        final List<AccessPointMeasurement> measurements = getAp().listAccessPointMeasurements();
        if (Vendor.UNKNOWN.equals(vendor)) {
            if (measurements.isEmpty()) {
                return "";
            }
            return measurements.get(0).getMac().toString();
        } else {
            StringBuilder sb = new StringBuilder();
            sb.append(vendor.getName());
            sb.append(" ");
            long mac = measurements.get(0).getMac().toLong();
            sb.append(String.format("%02x", (mac & 0x00ff0000) >> 16));
            sb.append(":");
            sb.append(String.format("%02x", (mac & 0x0000ff00) >> 8));
            sb.append(":");
            sb.append(String.format("%02x", (mac & 0x000000ff)));
            return sb.toString();
        }
    }

    public TimePoint getFirstSeenTime() {
        return firstSeenTime;
    }

    /**
     * Builds one SecurityData per measurement of the composite, each carrying the composite's
     * vendor.
     */
    public static List<SecurityData> listSecurityData(final CompositeAccessPoint accessPoint) {
        List<SecurityData> result = new ArrayList<SecurityData>();
        for (AccessPointMeasurement each : accessPoint.listAccessPointMeasurements()) {
            result.add(new SecurityData(each.getSecurity(), each.getNetwork(), accessPoint.getVendor(), each.getMac()));
        }
        return result;
    }

    /**
     * Gathers the security of every measurement of every member access point. Returns false if any
     * of them is Security.none() and true otherwise, including when there are no measurements.
     */
    public static boolean isSecure(final CompositeAccessPoint ap) {
        Set<Security> securities = new HashSet<Security>();
        for (AccessPoint each : ap.getAccessPoints()) {
            for (AccessPointMeasurement eachApm : each.listAccessPointMeasurements()) {
                securities.add(eachApm.getSecurity());
            }
        }
        return securities.contains(Security.none()) == false;
    }

    /**
     * Combines the same three fields as equals, including the replaceable station measurement, so
     * both results change after updateStationMeasurement.
     */
    @Override
    public int hashCode() {
        return ap.hashCode() ^ stationMeasurement.hashCode() ^ firstSeenTime.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (obj.getClass() != this.getClass()) {
            return false;
        }
        final AccessPointData that = (AccessPointData) obj;
        return that.ap.equals(this.ap) &&
               that.stationMeasurement.equals(this.stationMeasurement) &&
               that.firstSeenTime.equals(this.firstSeenTime);
    }

    @Override
    public String toString() {
        return getBssidString();
    }
}
