/*
 * Adds an edit-GPS-point entry to the handle popup menu for each selected reference-point handle.
 * Choosing an entry opens a GPS point dialog seeded with the point's current GPS value. When the
 * dialog reports a new value, a listener builds a projection with that slot's GPS coordinate
 * replaced. It then runs a SetProjectionCommand through the executor. Selected handles of other
 * types add no entries.
 */
package com.sellenia.sitesurvey.ui.survey;

import com.sellenia.gps.GpsPoint;
import com.sellenia.sitesurvey.command.CommandExecutor;
import com.sellenia.sitesurvey.model.survey.SurveyRepository;
import com.sellenia.sitesurvey.service.map.SetProjectionCommand;
import com.sellenia.sitesurvey.ui.handle.Handle;
import com.sellenia.sitesurvey.ui.handle.HandlePopupMenuContributor;
import com.sellenia.sitesurvey.ui.handle.HandleSystem;
import com.sellenia.survey.command.CommandException;
import com.sellenia.survey.model.map.MapRepository;
import com.sellenia.survey.model.map.Projection;
import com.sellenia.survey.model.map.ReferencePoint;
import com.sellenia.ui.menu.PopupMenuBuilder;

import java.awt.event.ActionEvent;
import java.text.MessageFormat;
import java.util.Iterator;

import javax.swing.AbstractAction;

public class ReferencePointPopupMenuContributor implements HandlePopupMenuContributor {

    private final GpsPointDialogFactory dialogFactory;
    private final MapRepository mapRepository;
    private final SurveyRepository surveyRepository;
    private final CommandExecutor executor;

    public ReferencePointPopupMenuContributor(GpsPointDialogFactory dialogFactory,
                                              MapRepository mapRepository,
                                              SurveyRepository surveyRepository,
                                              CommandExecutor executor) {
        this.dialogFactory = dialogFactory;
        this.mapRepository = mapRepository;
        this.surveyRepository = surveyRepository;
        this.executor = executor;
    }

    @Override
    public void contribute(PopupMenuBuilder builder, HandleSystem handleSystem) {
        // All entries share one group; with no reference-point handles selected, the group is
        // opened and closed empty.
        Iterator<Handle> handles = handleSystem.selectedHandles();
        builder.beginGroup();
        while (handles.hasNext()) {
            Handle next = handles.next();
            if (next instanceof ReferencePointHandle) {
                ReferencePointHandle refHandle = (ReferencePointHandle)next;
                // Captured when the menu is built; it labels the entry and seeds the dialog, even
                // if the point is edited before the entry is chosen.
                final GpsPoint gpsPoint = refHandle.getReferencePoint().getGpsPoint();
                builder.add(createEditGpsPointAction(refHandle, gpsPoint));
            }
        }
        builder.endGroup();
    }

    private AbstractAction createEditGpsPointAction(final ReferencePointHandle refHandle, final GpsPoint gpsPoint) {
        // The label is built by filling the localized pattern with the GPS point's string form.
        return new AbstractAction(MessageFormat.format(Messages.getString("ReferencePointPopupMenuContributor.EditActionName"), gpsPoint.toString())) {
            @Override
            public void actionPerformed(ActionEvent e) {
                dialogFactory.showGpsPointDialog(createGpsPointUpdateListener(refHandle), gpsPoint);
            }
        };
    }

    private GpsPointUpdateListener createGpsPointUpdateListener(final ReferencePointHandle handle) {
        return new GpsPointUpdateListener() {
            @Override
            public void updated(GpsPoint gpsPoint) {
                // The map point is looked up again when the dialog confirms, so only the GPS part
                // changes even if the handle was moved meanwhile.
                ReferencePoint newReferencePoint =
                        new ReferencePoint(handle.getReferencePoint().getMapPoint(), gpsPoint);
                Projection projection = handle.getMap().getProjection();
                Projection newProjection =
                        projection.replaceReferencePointAt(handle.getReferencePointIndex(), newReferencePoint);
                try {
                    // Goes through the shared executor, unlike the handle's move, which executes
                    // its command directly.
                    executor.execute(new SetProjectionCommand(
                            handle.getMap(), newProjection, mapRepository, surveyRepository));
                } catch (CommandException forwardToLoggers) {
                    // A failed command is rethrown unchecked instead of being handled here.
                    throw new RuntimeException(forwardToLoggers);
                }
            }
        };
    }
}
