/*
 * A modelled access point radio whose transmit power, antenna, placement, channels and 802.11n
 * settings can all be set. It can also produce a measurement from its current settings.
 */
package com.sellenia.sitesurvey.model.accesspoint;

import com.sellenia.sitesurvey.model.antenna.AntennaType;
import com.sellenia.survey.physics.Length;
import com.sellenia.survey.physics.Power;
import com.sellenia.wifi.BandChannel;
import com.sellenia.wifi.Channel;
import com.sellenia.wifi.WlanBand;

public interface SimulatedAccessPoint extends AccessPoint {

    Power getTransmitPower();

    void setTransmitPower(Power power);

    void setAntenna(AntennaType antenna);

    AntennaType getAntennaType();

    /**
     * The direction is given in degrees, as the parameter name states. The same holds for the
     * tilt.
     */
    void setAntennaDirection(double antennaDirectionDegrees);

    double getAntennaDirection();

    void setChannel(Channel channel);

    AccessPointMeasurement createAccessPointMeasurement();

    WlanBand getWlanBand();

    void setWlanBand(WlanBand band);

    double getAntennaTilt();

    void setAntennaTilt(double antennaTiltDegrees);

    Length getAntennaHeight();

    void setAntennaHeight(Length antennaHeight);

    void setExtensionChannel(Channel extensionChannel);

    Channel getExtensionChannel();

    /**
     * Narrows the inherited owner type to CompositeAccessPoint.
     */
    @Override
    CompositeAccessPoint getOwner();

    int getSpatialStreamCount();

    void setSpatialStreamCount(int spatialStreamCount);

    boolean isGreenField();

    void setGreenField(boolean greenfield);

    boolean isShortGuardInterval();

    void setShortGuardInterval(boolean shortGuardInterval);

    void setBandChannel(BandChannel bandChannel);

}
