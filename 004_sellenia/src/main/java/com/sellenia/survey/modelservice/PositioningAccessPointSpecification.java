/*
 * Decides which access points stay in a positioning model: frozen ones are rejected, simulated
 * ones stay only when their owner's trimmed name is six colon-separated hex pairs, and all others
 * are kept.
 */
package com.sellenia.survey.modelservice;

import com.sellenia.commons.specification.Specification;
import com.sellenia.sitesurvey.model.accesspoint.AccessPoint;
import com.sellenia.sitesurvey.model.accesspoint.SimulatedAccessPoint;

import java.util.regex.Pattern;

public class PositioningAccessPointSpecification implements Specification<AccessPoint> {

    public static final Specification<AccessPoint> INSTANCE = new PositioningAccessPointSpecification();

    private static final String HEX_DIGIT = "[0-9a-fA-F]";
    private static final String HEX_PAIR = HEX_DIGIT + HEX_DIGIT;

    public boolean matches(AccessPoint accessPoint) {
        if (accessPoint.isFrozen())
            return false;
        if (accessPoint instanceof SimulatedAccessPoint) {
            SimulatedAccessPoint simulatedAccessPoint = (SimulatedAccessPoint) accessPoint;
            return hasMacAddressProvided(simulatedAccessPoint);
        }
        // TODO: Shall we check MAC address in DefaultAccessPoints too?
        return true;
    }

    /**
     * The pattern is anchored by \A and \Z: five groups of two hex digits and a colon, then a
     * final pair, in either letter case. For example, 0a:1B:2c:3D:4e:5F matches, while a trailing
     * colon or a seventh pair does not.
     */
    private static Pattern MAC_PATTERN = Pattern.compile("\\A" + "(" + HEX_PAIR + ":" + ")" + "{5}"
                                                         + HEX_PAIR + "\\Z");

    private boolean hasMacAddressProvided(SimulatedAccessPoint simulatedAccessPoint) {
        String name = simulatedAccessPoint.getOwner().getName().trim();
        return MAC_PATTERN.matcher(name).matches();
    }

}
