/*
 * Map tool that applies the currently selected alignment-axis option at a clicked map position. On
 * left-button release it converts the screen point to a map position and captures the option
 * selected at that moment. It then runs that option's execute as one atomic command through the
 * executor, which ignores exceptions. A mouse press only opens an evaluation-timeout dialog when
 * the named feature is disabled.
 */
package com.sellenia.sitesurvey.ui.referencepoint;

import com.sellenia.entity.commands.AtomicOperationCommand;
import com.sellenia.sitesurvey.brand.IconManager;
import com.sellenia.sitesurvey.command.CommandExecutor;
import com.sellenia.sitesurvey.license.features.FeatureManager;
import com.sellenia.sitesurvey.service.map.AlignmentAxisModel;
import com.sellenia.sitesurvey.service.map.AlignmentAxisOption;
import com.sellenia.sitesurvey.ui.EvaluationMode;
import com.sellenia.sitesurvey.ui.map.presentationmodel.MapPresentationModel;
import com.sellenia.survey.model.map.Position;
import com.sellenia.ui.event.MouseEvent;
import com.sellenia.ui.tool.BaseTool;

import java.awt.Component;

import javax.swing.Icon;

public class FloorAlignmentTool extends BaseTool {

    /**
     * File name of the icon that getIcon loads through IconManager.
     */
    public static final String ICON_NAME = "floor_alignment_24x24.png";
    public static final String NAME = Messages.getString("FloorAlignmentTool.Name");
    
    private final MapPresentationModel mapPresentationModel;
    private final Component component;
    private final AlignmentAxisModel aligmentAxisModel;
    private final CommandExecutor commandExecutor;

    public FloorAlignmentTool(MapPresentationModel mapPresentationModel, Component component, AlignmentAxisModel model,
            CommandExecutor commandExecutor) {
        this.mapPresentationModel = mapPresentationModel;
        this.component = component;
        this.aligmentAxisModel = model;
        this.commandExecutor = commandExecutor;
    }

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public String getHTMLDescription() {
        return Messages.getString("FloorAlignmentTool.Description");
    }

    @Override
    public Icon getIcon() {
        return IconManager.getIcon(ICON_NAME);
    }

    /**
     * Returns the options panel the plugin built from AlignmentAxisOptionsView.
     */
    @Override
    public Component getOptionsComponent() {
        return component;
    }

    @Override
    public void mousePressed(MouseEvent e) {
        // The feature check is made only on press, and release does not repeat it.
        if (FeatureManager.getInstance().isDisabled("Alignment Point Tool")) {
            EvaluationMode.openTimedoutFeatureDialog(Messages.getString("FloorAlignmentTool.EvaluationTimeoutMessage"));
        }
    }

    @Override
    public void mouseReleased(MouseEvent mouseEvent) {
        // Right and middle releases are ignored.
        if (!mouseEvent.isLeftMouseButton()) {
            return;
        }
        // The position and the option are captured as final locals before the command is built, so
        // the command uses the values from the moment of release.
        final Position position = mapPresentationModel.createPosition(mouseEvent.getPoint());
        final AlignmentAxisOption selectedOption = aligmentAxisModel.getSelectedOption();
        AtomicOperationCommand command = new AtomicOperationCommand(new Runnable() {

            @Override
            public void run() {
                selectedOption.execute(position);
            }
        });
        commandExecutor.executeIgnoringException(command);
    }
}
