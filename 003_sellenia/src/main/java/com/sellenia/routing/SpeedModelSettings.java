/*
 * Holds speed model settings read from a configuration element for a MovementProfile. load logs
 * the values it read through the profile's logger and returns true, or returns false when reading
 * fails.
 */
package com.sellenia.routing;

import org.apache.avalon.framework.configuration.Configuration;

class SpeedModelSettings {
    String speedModel;
    int speedIndex;
    float priorProb;
    float movingProb;
    final MovementProfile owner;

    SpeedModelSettings(MovementProfile owner) {
        this.owner = owner;
    }

    public boolean load(Configuration config) {
        try {
            // speedModel has no default, so a missing attribute throws before prior or moving is
            // touched. The exception is printed and load returns false.
            speedModel = config.getAttribute("speedModel");
            // A missing prior or moving attribute defaults to 0.5.
            priorProb = config.getAttributeAsFloat("prior", .5f);
            movingProb = config.getAttributeAsFloat("moving", .5f);
            MovementProfile.logger.debug("SpeedModel: " + speedModel + " priorProb: "
                    + priorProb + " movingProb: " + movingProb);
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }
}
