package com.sellenia.sitesurvey.project.modelservice;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

import com.sellenia.commons.specification.FixedBooleanSpecification;
import com.sellenia.commons.specification.Specification;
import com.sellenia.modelservice.LinkPoint;
import com.sellenia.modelservice.Material;
import com.sellenia.modelservice.SignalStatistics;
import com.sellenia.modelservice.Wall;
import com.sellenia.modelservice.imp.esx.EsxModelService;
import com.sellenia.positioning.system.factory.PositioningSystemFactory;
import com.sellenia.sitesurvey.model.SiteSurveyDomain;
import com.sellenia.sitesurvey.model.accesspoint.AccessPointMeasurement;
import com.sellenia.sitesurvey.model.normalization.ConversionFunctionProvider;
import com.sellenia.sitesurvey.model.survey.SignalStatisticsMapper;
import com.sellenia.sitesurvey.model.survey.Survey;
import com.sellenia.sitesurvey.model.survey.SurveySignalStatistics;
import com.sellenia.sitesurvey.project.idmanager.IdManager;
import com.sellenia.survey.model.map.Map;
import com.sellenia.survey.esx.store.BinaryStore;
import com.sellenia.survey.esx.store.RecordNotFoundException;
import com.sellenia.wifi.Card;

/**
 * Model service of a project whose signal statistics are worked out from the surveys only when
 * first asked for. The statistics of each survey are kept in the binary store and read back as long
 * as the algorithm and normalization versions they were made with are unchanged.
 */
public class LazyModelService extends EsxModelService {

    private static final Logger LOGGER = Logger.getLogger(LazyModelService.class);

    private final SiteSurveyDomain domain;
    private final ConversionFunctionProvider conversionFunctionProvider;
    private final Specification<Survey> surveySpecification;
    private final BinaryStore binaryStore;
    private final IdManager<AccessPointMeasurement> accessPointMeasurementIdManager;
    private final IdManager<Card> cardIdManager = new IdManager<Card>();
    private List<SignalStatistics> statistics;

    public LazyModelService(SiteSurveyDomain domain, ConversionFunctionProvider conversionFunctionProvider,
            Specification<Survey> surveySpecification, BinaryStore binaryStore,
            IdManager<AccessPointMeasurement> accessPointMeasurementIdManager) {
        this.domain = domain;
        this.conversionFunctionProvider = conversionFunctionProvider;
        this.surveySpecification = surveySpecification;
        this.binaryStore = binaryStore;
        this.accessPointMeasurementIdManager = accessPointMeasurementIdManager;
    }

    /** The walls of every map of the domain. */
    private SiteSurveyEnvironmentSturctureService walls() {
        return new SiteSurveyEnvironmentSturctureService(domain.getWallPointRepository(), domain.getWallSegmentRepository(),
                domain.getWallTypeRepository(), FixedBooleanSpecification.<Map>alwaysMatch());
    }

    @Override
    public Iterator<Wall> allWalls() {
        return walls().allWalls();
    }

    @Override
    public Iterator<LinkPoint> allWallLinkPoints() {
        return walls().allWallLinkPoints();
    }

    @Override
    public Iterator<Material> allMaterials() {
        return walls().allMaterials();
    }

    protected SiteSurveyDomain getDomain() {
        return domain;
    }

    /**
     * Whether the survey's statistics belong to this model.
     */
    protected boolean includesSurvey(Survey survey) {
        return surveySpecification.matches(survey);
    }

    @Override
    public synchronized Iterator<SignalStatistics> allLogicalSignalSourceStatistics() {
        if (statistics == null) {
            statistics = computeStatistics();
        }
        return new ArrayList<SignalStatistics>(statistics).iterator();
    }

    private List<SignalStatistics> computeStatistics() {
        SignalStatisticsMapper mapper = new SignalStatisticsMapper(conversionFunctionProvider,
                PositioningSystemFactory.createSignalStatisticsBuilder());
        List<SignalStatistics> result = new ArrayList<SignalStatistics>();
        for (Survey survey : domain.getSurveyRepository().listAll()) {
            if (!includesSurvey(survey)) {
                continue;
            }
            SurveySignalStatistics surveyStatistics = readCached(survey, mapper.version());
            if (surveyStatistics == null) {
                surveyStatistics = mapper.signalStatisticsFrom(survey, cardIdManager, accessPointMeasurementIdManager);
                writeCache(survey, surveyStatistics);
            }
            for (Iterator<SignalStatistics> iter = surveyStatistics.iterator(); iter.hasNext();) {
                result.add(iter.next());
            }
        }
        return result;
    }

    private SurveySignalStatistics readCached(Survey survey, String version) {
        try {
            InputStream in = binaryStore.openSignalStatisticsInputStream(survey.getId());
            try {
                SurveySignalStatistics cached = SurveySignalStatistics.read(new DataInputStream(in));
                return version.equals(cached.getVersion()) ? cached : null;
            } finally {
                in.close();
            }
        } catch (RecordNotFoundException e) {
            return null;
        } catch (IOException e) {
            LOGGER.warn("cached signal statistics of " + survey + " cannot be read, computing them again", e);
            return null;
        }
    }

    private void writeCache(Survey survey, SurveySignalStatistics surveyStatistics) {
        try {
            OutputStream out = binaryStore.openSignalStatisticsOutputStream(survey.getId());
            try {
                surveyStatistics.write(out);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            LOGGER.warn("signal statistics of " + survey + " cannot be cached", e);
        }
    }
}
