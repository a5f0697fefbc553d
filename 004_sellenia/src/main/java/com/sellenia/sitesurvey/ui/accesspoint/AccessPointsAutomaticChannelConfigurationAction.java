/*
 * Swing action that asks the channel configuration service for suggested channels and applies them
 * as a single command through the executor.
 */
package com.sellenia.sitesurvey.ui.accesspoint;

import com.sellenia.entity.commands.AtomicOperationCommand;
import com.sellenia.sitesurvey.command.CommandExecutor;
import com.sellenia.sitesurvey.model.SiteSurveyDomain;
import com.sellenia.sitesurvey.model.normalization.ConversionFunctionProvider;
import com.sellenia.sitesurvey.project.ActiveProject;
import com.sellenia.survey.application.accesspoint.AccessPointChannelConfigurationService;
import com.sellenia.ui.util.BaseAction;

import java.awt.event.ActionEvent;
import java.util.Map;

public class AccessPointsAutomaticChannelConfigurationAction extends BaseAction {

    private final CommandExecutor commandExecutor;
    private final AccessPointChannelConfigurationService service;

    public AccessPointsAutomaticChannelConfigurationAction(
            CommandExecutor commandExecutor, 
            ConversionFunctionProvider conversionFunctionProvider, 
            SiteSurveyDomain siteSurveyDomain, 
            ActiveProject activeProject,
            AccessPointChannelConfigurationService accessPointChannelConfigurationService) {
        super(Messages.getString("AccessPointsAutomaticChannelConfigurationAction.Name"));
        this.commandExecutor = commandExecutor;
        service = accessPointChannelConfigurationService;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Suggestions are computed before the command is built, so only applying them runs inside
        // it. The map is keyed by a Long id with an Integer value per entry.
        final Map<Long, Integer> suggestedChannelsByAccessPointId = service.suggestChannels();
        // The command is run through executeIgnoringException, so no checked exception is handled
        // here.
        commandExecutor.executeIgnoringException(
                new AtomicOperationCommand(new Runnable() {
                    public void run() {
                        service.configureChannels(suggestedChannelsByAccessPointId);
                    }
                }));
    }
}
