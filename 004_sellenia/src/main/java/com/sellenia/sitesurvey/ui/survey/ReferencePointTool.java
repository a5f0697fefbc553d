/*
 * Map tool for placing reference points while the active map's projection is missing or not yet
 * defined. It subscribes to a GPS observation source and remembers the latest GPS point, which
 * seeds the dialog. A left click opens a GPS point dialog. When a GPS point is confirmed, the
 * click location in map coordinates and that GPS point form a new reference point, written into
 * the first empty slot. The resulting projection is applied with a SetProjectionCommand.
 */
package com.sellenia.sitesurvey.ui.survey;

import com.sellenia.commons.geometry.Point;
import com.sellenia.gps.GpsPoint;
import com.sellenia.gps.NullGpsPoint;
import com.sellenia.sitesurvey.brand.IconManager;
import com.sellenia.sitesurvey.command.CommandExecutor;
import com.sellenia.sitesurvey.gps.GpsObservation;
import com.sellenia.sitesurvey.gps.GpsObservationSink;
import com.sellenia.sitesurvey.gps.GpsObservationSource;
import com.sellenia.sitesurvey.model.survey.SurveyRepository;
import com.sellenia.sitesurvey.service.map.SetProjectionCommand;
import com.sellenia.sitesurvey.ui.map.presentationmodel.MapPresentationModel;
import com.sellenia.survey.model.map.Map;
import com.sellenia.survey.model.map.MapRepository;
import com.sellenia.survey.model.map.NullReferencePoint;
import com.sellenia.survey.model.map.Projection;
import com.sellenia.survey.model.map.ReferencePoint;
import com.sellenia.ui.event.MouseEvent;
import com.sellenia.ui.tool.BaseTool;

import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;

public class ReferencePointTool extends BaseTool {

    /**
     * The tool's id is its fully qualified class name.
     */
    public static final String ID = ReferencePointTool.class.getName();

    private final MapPresentationModel mapPresentationModel;
    private final GpsPointDialogFactory dialogFactory;
    private final CommandExecutor commandExecutor;
    private final MapRepository mapRepository;
    private final SurveyRepository surveyRepository;
    /**
     * NullGpsPoint until the first observation arrives; afterwards it is the most recent one
     * pushed.
     */
    private GpsPoint lastGpsPoint;

    public ReferencePointTool(CommandExecutor commandExecutor,
                              MapPresentationModel mapPresentationModel,
                              GpsPointDialogFactory dialogFactory,
                              MapRepository mapRepository,
                              SurveyRepository surveyRepository,
                              GpsObservationSource gpsObservationSource) {
        this.lastGpsPoint = NullGpsPoint.INSTANCE;
        this.commandExecutor = commandExecutor;
        this.mapPresentationModel = mapPresentationModel;
        this.dialogFactory = dialogFactory;
        this.mapRepository = mapRepository;
        this.surveyRepository = surveyRepository;
        // Each pushed observation overwrites lastGpsPoint, so only the latest is kept.
        gpsObservationSource.addSink(new GpsObservationSink() {
            @Override
            public void push(GpsObservation observation) {
                lastGpsPoint = observation.getGpsPoint();
            }
        });
    }

    @Override
    public String getName() {
        return Messages.getString("ReferencePointTool.name");
    }

    @Override
    public Icon getIcon() {
        return IconManager.getIcon("gps_pin.png");
    }

    @Override
    public String getHTMLDescription() {
        return Messages.getString("ReferencePointTool.toolTip");
    }

    @Override
    public void mousePressed(final MouseEvent mouseEvent) {
        if (!mouseEvent.isLeftMouseButton()) {
            return;
        }
        final Map map = mapPresentationModel.getActiveMapSelection().getSelectedObject();
        final Projection projection = map.getProjection();
        // Once the projection is defined, clicks are ignored and existing points are edited
        // through handles instead; a missing or incomplete projection continues.
        if (projection != null && projection.isDefined()) {
            return;
        }
        // lastGpsPoint is read when the dialog opens, so the dialog starts from the observation
        // current at click time.
        dialogFactory.showGpsPointDialog(new GpsPointUpdateListener() {
            @Override
            public void updated(GpsPoint gpsPoint) {
                // Uses the press location, converted to model coordinates when the dialog confirms
                // rather than when the mouse was pressed.
                Point<Double> mapPoint =
                        mapPresentationModel.convertToModel(mouseEvent.getPoint());
                ReferencePoint newReferencePoint = new ReferencePoint(mapPoint, gpsPoint);
                List<ReferencePoint> referencePoints = getReferencePoints(projection);
                // First slot holding NullReferencePoint; for example, [A, null, null] gives index
                // 1 and becomes [A, new, null].
                int firstUndefinedIndex = referencePoints.indexOf(NullReferencePoint.INSTANCE);
                // Removing and then inserting at the same index keeps the list length and the
                // order of the other slots.
                referencePoints.remove(firstUndefinedIndex);
                referencePoints.add(firstUndefinedIndex, newReferencePoint);
                Projection newProjection = new Projection(referencePoints);
                commandExecutor.executeIgnoringException(
                        new SetProjectionCommand(map, newProjection, mapRepository, surveyRepository));
            }
        }, lastGpsPoint);
    }

    private List<ReferencePoint> getReferencePoints(Projection projection) {
        // A map without a projection starts with three empty slots, so its first confirmed click
        // fills slot 0.
        if (projection == null) {
            ArrayList<ReferencePoint> list = new ArrayList<ReferencePoint>();
            list.add(NullReferencePoint.INSTANCE);
            list.add(NullReferencePoint.INSTANCE);
            list.add(NullReferencePoint.INSTANCE);
            return list;
        } else {
            return projection.getReferencePoints();
        }
    }
}
