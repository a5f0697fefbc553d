/*
 * A handle candidate for one composite access point that creates an AccessPointHandle bound to
 * itself. Its static helpers spread the radios of a single access point evenly on a circle of
 * radius 18 around the access point's screen point. A lone radio stays at the centre.
 */
package com.sellenia.sitesurvey.ui.accesspoint;

import com.sellenia.commons.geometry.Point;
import com.sellenia.sitesurvey.model.accesspoint.AccessPoint;
import com.sellenia.sitesurvey.model.accesspoint.CompositeAccessPoint;
import com.sellenia.sitesurvey.service.accesspoint.AccessPointService;
import com.sellenia.sitesurvey.ui.handle.Handle;
import com.sellenia.sitesurvey.ui.handle.PointHandleCandidate;
import com.sellenia.survey.model.map.Position;

import java.util.List;

public class AccessPointHandleCandidate extends PointHandleCandidate {

    /**
     * The radius of the circle used to spread radios, in the units of the screen point passed to
     * the helpers.
     */
    public static final int RADIO_OFFSET_FROM_AP = 18;
    private final CompositeAccessPoint accessPoint;
    private final AccessPointService accessPointService;

    public AccessPointHandleCandidate(AccessPointService accessPointService, CompositeAccessPoint compositeAccessPoint) {
        if (accessPointService == null) 
            throw new IllegalArgumentException("accessPointService: null"); //$NON-NLS-1$
        if (compositeAccessPoint == null) 
            throw new IllegalArgumentException("accessPoint: null"); //$NON-NLS-1$
        this.accessPointService = accessPointService;
        this.accessPoint = compositeAccessPoint;
    }
    
    @Override
    protected Handle createHandle() {
        // The handle gets this candidate, so the handle's reported position follows the
        // candidate's.
        return  new AccessPointHandle(accessPointService, accessPoint, this); 
    }
    
    @Override
    public Position getPosition() {
        return accessPoint.getPosition();
    }

    public static Point<Double> offsetRadioPosition(Point<Double> apPointOnScreen, AccessPoint ap) {
        // Radios are placed by their index in the owner's list of access points; an owner with
        // only one access point returns the screen point unchanged.
        List<AccessPoint> allRadios = ap.getOwner().getAccessPoints();
        if (allRadios.size() > 1)
            return offsetRadioPosition(apPointOnScreen, allRadios.indexOf(ap), allRadios.size());
        
        return apPointOnScreen;
    }

    public static Point<Double> offsetRadioPosition(Point<Double> apPointOnScreen, int index, int total) {
        // The angle is a fraction of a full turn given by index over total: for index 1 of 4 it is
        // π/2, which gives offsets (0, 18); index 0 gives (18, 0).
        double angle = Math.PI * 2 * index / total;
        double xOffset = RADIO_OFFSET_FROM_AP * Math.cos(angle);
        double yOffset = RADIO_OFFSET_FROM_AP * Math.sin(angle);
        
        return apPointOnScreen.offset(xOffset, yOffset);
    }


    @Override
    public int hashCode() {
        return accessPoint.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null)
            return false;
        // Equality uses the exact class and the access point only; unlike AccessPointHandle, the
        // service is not compared.
        if (!obj.getClass().equals(getClass()))
            return false;
        AccessPointHandleCandidate that = (AccessPointHandleCandidate) obj;
        return that.accessPoint.equals(accessPoint);
    }
    
    
}
