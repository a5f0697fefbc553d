/*
 * Asks the planning facade for a channel per access point and writes the answers back to the
 * domain's radios. suggestChannels maps the whole site survey domain into a floor-based, filtered
 * model service, resetting the shared radio id manager first, and offers the ids of this group's
 * radios for planning. configureChannels turns each returned id back into its radio through that
 * same manager, so it relies on the ids of the last suggestChannels call.
 */
package com.sellenia.survey.application.accesspoint;

import com.sellenia.commons.specification.FixedBooleanSpecification;
import com.sellenia.modelservice.ModelService;
import com.sellenia.planning.facade.PlanningFacade;
import com.sellenia.positioning.model.filter.FilteredModelService;
import com.sellenia.positioning.model.filter.FloorBasedModelService;
import com.sellenia.sitesurvey.model.AccessPointsGroup;
import com.sellenia.sitesurvey.model.SiteSurveyDomain;
import com.sellenia.sitesurvey.model.accesspoint.AccessPoint;
import com.sellenia.sitesurvey.model.accesspoint.DefaultAccessPoint;
import com.sellenia.sitesurvey.model.accesspoint.OverridingChannelConfiguration;
import com.sellenia.sitesurvey.model.accesspoint.SimulatedAccessPoint;
import com.sellenia.sitesurvey.model.granularity.AdjustableGranularityPolicy;
import com.sellenia.sitesurvey.model.normalization.ConversionFunctionProvider;
import com.sellenia.sitesurvey.project.ActiveProject;
import com.sellenia.sitesurvey.project.idmanager.IdManager;
import com.sellenia.sitesurvey.project.modelservice.DomainToModelServiceMapper;
import com.sellenia.wifi.Channel;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class AccessPointChannelConfigurationService {

    private final SiteSurveyDomain siteSurveyDomain;

    private final ActiveProject activeProject;

    private final ConversionFunctionProvider conversionFunctionProvider;

    /**
     * Links each radio to the numeric id used toward the planning facade; it is reset while
     * suggestChannels builds the model service and read again by configureChannels.
     */
    private IdManager<AccessPoint> radioIdManager;

    private final AccessPointsGroup myAccessPoints;

    public AccessPointChannelConfigurationService(SiteSurveyDomain siteSurveyDomain,
            ActiveProject activeProject,
            ConversionFunctionProvider conversionFunctionProvider,
            AccessPointsGroup myAccessPoints) {
        this.siteSurveyDomain = siteSurveyDomain;
        this.activeProject = activeProject;
        this.conversionFunctionProvider = conversionFunctionProvider;
        this.myAccessPoints = myAccessPoints;
        this.radioIdManager = new IdManager<AccessPoint>();
    }

    /**
     * Only the two shown radio kinds change: a DefaultAccessPoint gets an overriding channel
     * configuration, and a SimulatedAccessPoint has its channel set directly; any other kind is
     * left as it is.
     */
    public void updateChannel(AccessPoint radio, Channel suggestedChannel) {
        if (radio instanceof DefaultAccessPoint) {
            DefaultAccessPoint defaultAccessPoint = (DefaultAccessPoint) radio;
            defaultAccessPoint.setChannelConfiguration(
                    new OverridingChannelConfiguration(suggestedChannel));
        }
        if (radio instanceof SimulatedAccessPoint) {
            SimulatedAccessPoint simulatedAccessPoint = (SimulatedAccessPoint) radio;
            simulatedAccessPoint.setChannel(suggestedChannel);
        }
    }

    public Map<Long, Integer> suggestChannels() {
        PlanningFacade planningFacade = new PlanningFacade();
        // Java evaluates arguments left to right, so the id manager is reset inside
        // createModelService before myRadiosIdSet looks up any ids.
        return planningFacade.suggestChannels(createModelService(), myRadiosIdSet());
    }

    private Set<Long> myRadiosIdSet() {
        Set<Long> idSet = new HashSet<Long>();
        // Only radios of this group are offered for planning, even though the model service covers
        // the whole domain.
        for (AccessPoint radio : myAccessPoints.listRadios()) {
            idSet.add(radioIdManager.getId(radio));
        }
        return idSet;
    }

    private ModelService createModelService() {
        radioIdManager.reset();
        DomainToModelServiceMapper mapper = DomainToModelServiceMapper
                .createFullModelServiceMapper(conversionFunctionProvider,
                        new FixedBooleanSpecification(true),
                        new AdjustableGranularityPolicy(), true, new IdManager(),
                        radioIdManager);
        ModelService modelService = mapper.map(siteSurveyDomain, true,
                activeProject.getBinaryStore());
        return new FloorBasedModelService(new FilteredModelService(modelService), false);
    }

    public void configureChannels(Map<Long, Integer> suggestedChannelsByAccessPointId) {
        for (Map.Entry<Long, Integer> each : suggestedChannelsByAccessPointId.entrySet()) {
            // A null lookup is skipped, so ids the manager cannot map back to a radio are ignored.
            AccessPoint radio = radioIdManager.getObject(each.getKey());
            if (radio != null) {
                // The map value is a plain channel number, e.g. 6 becomes Channel.fromNumber(6).
                updateChannel(radio, Channel.fromNumber(each.getValue()));
            }
        }
    }
}
