/*
 * Keeps a drawn scale meter, the length editor panel, the selected length unit and the active
 * map's scale in agreement. The constructor only builds the editor and applies the current unit;
 * start() must be called to register the listeners that drive everything else. A change to the
 * meter or the view transform refreshes the editor's numbers and placement. A committed length in
 * the editor recomputes the meter's scale and, if it differs, writes it to the map through the
 * command executor. Switching maps clears the meter and loads that map's scale.
 */
package com.sellenia.sitesurvey.ui.map;

import com.sellenia.commons.event.UpdateListener;
import com.sellenia.commons.geometry.Point;
import com.sellenia.entity.commands.AtomicOperationCommand;
import com.sellenia.sitesurvey.command.CommandExecutor;
import com.sellenia.sitesurvey.ui.map.presentationmodel.MapPresentationModel;
import com.sellenia.sitesurvey.units.LengthUnitSelection;
import com.sellenia.survey.model.map.Map;
import com.sellenia.survey.model.map.MapRepository;
import com.sellenia.survey.model.map.scale.Scale;

public class ScaleEditingPresenter {

    private ScaleMeter scaleMeter;
    private ScaleEditorUI scaleEditorUI;
    private final ScaleEditorComponentController scaleEditorComponentController;
    private final LengthUnitSelection lengthUnitSelection;
    private final MapRepository mapRepository;
    private final CommandExecutor commandExecutor;
    private final MapPresentationModel mapPresentationModel;

    public ScaleEditingPresenter(
            ScaleEditorComponentController scaleEditorComponentController,
            LengthUnitSelection lengthUnitSelection,
            MapRepository mapRepository,
            CommandExecutor commandExecutor, MapPresentationModel mapPresentationModel, ScaleMeter scaleMeter) {
        this.scaleEditorComponentController = scaleEditorComponentController;
        this.lengthUnitSelection = lengthUnitSelection;
        this.mapRepository = mapRepository;
        this.commandExecutor = commandExecutor;
        this.mapPresentationModel = mapPresentationModel;
        this.scaleMeter = scaleMeter;

        scaleEditorUI = new ScaleEditorUI();
        updateLengthUnit();
    }

    public ScaleEditorUI getScaleEditorUI() {
        return scaleEditorUI;
    }

    public ScaleMeter getScaleMeter() {
        return scaleMeter;
    }

    public ScaleEditorComponentController getScaleEditorComponentController() {
        return scaleEditorComponentController;
    }

    public LengthUnitSelection getLengthUnitSelection() {
        return lengthUnitSelection;
    }

    void updateLengthUnit() {
        getScaleEditorUI().setLengthUnit(getLengthUnitSelection().getLengthUnit());
    }

    /**
     * Length and pixels are written only when both ends exist; the editor component is then placed
     * at the meter's begin point, or removed through clear while the meter is incomplete.
     */
    void updateScaleUIFromScaleMeter() {
        if (getScaleMeter().hasStartAndEnd()) {
            getScaleEditorUI().setLength(getScaleMeter().getLengthInMeters());
            getScaleEditorUI().setPixels(getScaleMeter().getLengthInPixels());
        }

        if (getScaleMeter().hasStartAndEnd()) {
            Point<Double> begin = getScaleMeter().getBegin();
            getScaleEditorComponentController().updateComponent(getScaleEditorUI().getComponent(), begin);
        } else {
            getScaleEditorComponentController().clear();
        }
    }

    public CommandExecutor getCommandExecutor() {
        return commandExecutor;
    }

    public MapPresentationModel getMapPresentationModel() {
        return mapPresentationModel;
    }

    public MapRepository getMapRepository() {
        return mapRepository;
    }

    void updateScaleMeterFromScaleUI() {
        // The unclamped scale for the entered length is taken before the meter stores its limited
        // version, so the check below can tell whether the entered value fell outside the allowed
        // range.
        Scale currentScale = getScaleMeter().getScaleFor(getScaleEditorUI().getLength());
        // Fires the meter's listeners, which rewrite the editor through setLength and clear its
        // label, so the limit message is shown only after this call or it would be erased.
        // setLength writes with the updating flag set, so no second length event loops back here.
        getScaleMeter().setScaleToCurrentPixelsPer(getScaleEditorUI().getLength());

        if (!Scale.checkLimit(currentScale).equals(Scale.Limit.WITHIN)) {
            getScaleEditorUI().showScaleLimitText();
        }

        final Map map = getMapPresentationModel().getMap();
        final Scale newScale = getScaleMeter().getScale();
        // Only a changed scale is written, so re-entering an identical length adds no command; the
        // assignment runs as an AtomicOperationCommand through executeIgnoringException.
        if (!map.getScale().equals(newScale)) {
            getCommandExecutor().executeIgnoringException(new AtomicOperationCommand(new Runnable() {
                public void run() {
                    map.setScale(newScale);
                }
            }));
        }
    }

    void updateScaleMeterFromActiveMap() {
        // Clearing first drops the old map's measurement and notifies once; setScale then notifies
        // again with the new map's scale.
        getScaleMeter().clear();
        getScaleMeter().setScale(getMapPresentationModel().getMap().getScale());
    }

    public void start() {
        getScaleMeter().addListener(new UpdateListener() {
            @Override
            public void stateUpdated() {
                updateScaleUIFromScaleMeter();
            }
        });
        getScaleEditorUI().addLengthUpdateListener(new UpdateListener() {

            @Override
            public void stateUpdated() {
                updateScaleMeterFromScaleUI();
            }
        });

        getLengthUnitSelection().addUpdateListener(new UpdateListener() {

            @Override
            public void stateUpdated() {
                updateLengthUnit();
            }
        });

        // A transform change runs the same refresh as a meter change, so the editor's placement is
        // recomputed even when the meter did not move.
        getMapPresentationModel().getTransform().addListener(new UpdateListener() {
            @Override
            public void stateUpdated() {
                updateScaleUIFromScaleMeter();
            }
        });

        getMapPresentationModel().getActiveMapSelection().addSelectionUpdateListener(new UpdateListener() {
            @Override
            public void stateUpdated() {
                updateScaleMeterFromActiveMap();
            }
        });
    }
}
