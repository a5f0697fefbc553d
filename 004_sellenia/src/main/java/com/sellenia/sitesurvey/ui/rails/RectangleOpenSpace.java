/*
 * Completes a rectangle drag by adding an open space to the rail model through an undoable
 * command. finishUp gives the command executor a command whose execute builds an area on the
 * current map from the rectangle, wraps it as an open space and adds it to the model. undo removes
 * that same open space instance and redo adds it back. The four-argument constructor supplies a
 * new DefaultLayerController of its own, so ensureLayerVisible then acts on a controller that no
 * other object holds.
 */
package com.sellenia.sitesurvey.ui.rails;

import com.sellenia.commons.geometry.Polygon;
import com.sellenia.sitesurvey.command.CommandExecutor;
import com.sellenia.sitesurvey.model.rails.RailModel;
import com.sellenia.sitesurvey.model.rails.openspace.OpenSpace;
import com.sellenia.sitesurvey.ui.map.presentationmodel.MapPresentationModel;
import com.sellenia.survey.command.Command;
import com.sellenia.survey.command.CommandException;
import com.sellenia.survey.model.map.Area;
import com.sellenia.ui.graphics.layers.DefaultLayerController;
import com.sellenia.ui.graphics.layers.LayerController;

public class RectangleOpenSpace extends RectangleShape {

    private final RailModel railModel;

    public RectangleOpenSpace(RailModel railModel, MapPresentationModel mapPresentationModel,
                              RectangularGraphicsMapper graphicsMapper,
                              CommandExecutor commandExecutor,
                              LayerController layerController) {
        super(mapPresentationModel, graphicsMapper, commandExecutor, layerController);
        this.railModel = railModel;
    }

    public RectangleOpenSpace(RailModel model, MapPresentationModel presentationModel,
                              RectangularGraphicsMapper graphicsMapper, CommandExecutor commandExecutor) {
        this(model, presentationModel, graphicsMapper, commandExecutor, new DefaultLayerController());
    }

    @Override
    public void finishUp(final Polygon rectangle) {
        try {
            commandExecutor.execute(new Command() {

                // Kept across execute, undo and redo so all three act on one OpenSpace object; it
                // stays null until execute runs.
                private OpenSpace openSpace;

                @Override
                public void execute() throws CommandException {
                    // The map is read when the command executes, not when finishUp is called.
                    Area area = mapPresentationModel.getMap().createArea(rectangle);
                    openSpace = new OpenSpace(area);
                    railModel.addOpenSpace(openSpace);
                }

                @Override
                public void redo() {
                    // Reuses the stored instance instead of rebuilding the area, so redo restores
                    // the very object undo removed.
                    railModel.addOpenSpace(openSpace);
                }

                @Override
                public void undo() {
                    railModel.removeOpenSpace(openSpace);
                }
            });
        } catch (CommandException ex) {
            // CommandException is rethrown unchecked, so a failed execute reaches the caller of
            // finish as a RuntimeException.
            throw new RuntimeException("Programming error", ex);
        }
    }
}
