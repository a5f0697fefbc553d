/*
 * Creates the drawable element for one composite access point and switches whether access point
 * names are shown.
 */
package com.sellenia.sitesurvey.ui.accesspoint;

import com.sellenia.sitesurvey.model.accesspoint.CompositeAccessPoint;
import com.sellenia.ui.graphics.GraphicsElement;

public interface AccessPointGraphicsFactory {

    GraphicsElement createAccessPointGraphics(CompositeAccessPoint compositeAccessPoint);

    void setAccessPointNameVisibility(boolean accessPointNameVisibility);

}
