/*
 * Adds an edit item to a map popup menu when the clicked point hits a simulated access point.
 * contribute converts the popup point into a map position. It then asks a RadioFinder, built from
 * the same service and presentation model, to find an access point in the composite repository. An
 * EditPropertiesAction for the shared radio editor is added only when the result is a
 * SimulatedAccessPoint.
 */
package com.sellenia.sitesurvey.ui.accesspoint;

import com.sellenia.commons.geometry.Point;
import com.sellenia.sitesurvey.model.accesspoint.AccessPoint;
import com.sellenia.sitesurvey.model.accesspoint.SimulatedAccessPoint;
import com.sellenia.sitesurvey.service.accesspoint.AccessPointService;
import com.sellenia.sitesurvey.ui.accesspoint.list.Editor;
import com.sellenia.sitesurvey.ui.handle.PointBasedPopupMenuContributor;
import com.sellenia.sitesurvey.ui.map.presentationmodel.MapPresentationModel;
import com.sellenia.survey.model.map.Position;
import com.sellenia.ui.menu.PopupMenuBuilder;

public class EditRadioPopupMenu implements PointBasedPopupMenuContributor {

    private final AccessPointService accessPointService;
    private final MapPresentationModel mapPresentationModel;
    private final RadioFinder radioFinder;
    private final Editor<SimulatedAccessPoint> radioEditor;

    public EditRadioPopupMenu(AccessPointService accessPointService, MapPresentationModel mapPresentationModel, Editor<SimulatedAccessPoint> radioEditor) {
        this.accessPointService = accessPointService;
        this.mapPresentationModel = mapPresentationModel;
        this.radioEditor = radioEditor;
        radioFinder = new RadioFinder(accessPointService, mapPresentationModel);
    }

    @Override
    public void contribute(PopupMenuBuilder builder, Point<Double> point) {
        Position searchPosition = mapPresentationModel.getMap().createPosition(point);
        AccessPoint radio = radioFinder.findFromRepository(accessPointService.getCompositeAccessPointRepository(), searchPosition);
        // instanceof is false for null, so a miss and a non-simulated access point both leave the
        // menu unchanged.
        if (radio instanceof SimulatedAccessPoint) {
            // The action receives the builder's component as the owner the editor is shown
            // against, and the builder's point as its object point.
            builder.add(new EditPropertiesAction<SimulatedAccessPoint>((SimulatedAccessPoint) radio, builder.getComponent(), radioEditor,
                    Messages.getString("EditRadioPopupMenu.PopupMenuItemTitle"), builder.getPoint())); //$NON-NLS-1$
        }
    }
}
