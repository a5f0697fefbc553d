/*
 * Loads a stored project into an existing site survey domain. A version-specific XML parser fills
 * the domain from the document and binary store, then project properties from the store overwrite
 * requirement and setting values, and for projects at version 1.1 or older the access point
 * measurement groupings are reset. All three steps are handed to one executor in that order, so
 * their relative timing depends on how that executor runs tasks.
 */
package com.sellenia.sitesurvey.project.reader;

import com.sellenia.commons.concurrency.InvokingThreadExecutor;
import com.sellenia.commons.progress.TaskService;
import com.sellenia.fraction.Percentage;
import com.sellenia.sitesurvey.model.ProjectNotes;
import com.sellenia.sitesurvey.model.SiteSurveyDomain;
import com.sellenia.sitesurvey.model.accesspoint.grouping.GroupingLogic;
import com.sellenia.sitesurvey.model.accesspoint.grouping.GroupingLogicFactory;
import com.sellenia.sitesurvey.model.accesspoint.grouping.MeasurementGroupResetOperation;
import com.sellenia.sitesurvey.model.requirements.QualityValue;
import com.sellenia.sitesurvey.project.properties.EsxProperties;
import com.sellenia.survey.esx.EsxVersion;
import com.sellenia.survey.esx.store.BinaryStore;
import com.sellenia.survey.esx.store.RecordNotFoundException;
import com.sellenia.survey.model.adapter.WlanAdapterLookUp;
import com.sellenia.survey.physics.Length;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executor;

import nu.xom.Document;

import org.apache.log4j.Logger;

public class ProjectSiteSurveyDomainReader {
	
	private static final Logger LOGGER = Logger.getLogger(ProjectSiteSurveyDomainReader.class);

	private final SiteSurveyDomain domain;
	private final MapImageResourceLoader mapImageResourceLoader;
	/**
	 * Passed to every parser this reader creates, before that parser parses.
	 */
	private final Percentage defaultRequirementNetworkLoad;
	private final WlanAdapterLookUp visualizationAdapterLookUp;
	private final TaskService taskService;

	public ProjectSiteSurveyDomainReader(SiteSurveyDomain domain, MapImageResourceLoader mapImageResourceLoader, Percentage defaultRequirementNetworkLoad, WlanAdapterLookUp visualizationAdapterLookUp, TaskService taskService) {
		this.domain = domain;
		this.mapImageResourceLoader = mapImageResourceLoader;
		this.defaultRequirementNetworkLoad = defaultRequirementNetworkLoad;
		this.visualizationAdapterLookUp = visualizationAdapterLookUp;
		this.taskService = taskService;
	}

	public void read(final Document document, final BinaryStore store, final EsxVersion version) throws IOException {
		read(document, store, version, new InvokingThreadExecutor());
	}
	
	public void read(final Document document, final BinaryStore store, final EsxVersion version, Executor executor) throws IOException {
		final ProjectXmlParser parser = createProjectXmlParser(version);
		
		// The parser receives the same executor, so any tasks it submits during this call are
		// handed over before the two tasks below.
		parser.parse(document, store, executor);
		executor.execute(new Runnable() {
			@Override
			public void run() {
				try {
					// A Runnable cannot throw a checked IOException, so it is rethrown wrapped in
					// a RuntimeException.
					parseProjectProperties(store);
				} catch (IOException e) {
					throw new RuntimeException(e);
				}
			}
		});
		executor.execute(new Runnable() {
			@Override
			public void run() {
				resetAccessPointMeasurementGroupingsIfModelIsOldEnough(version);					
			}
		});
	}

	/**
	 * Example: versions "1.0" and "1.1" trigger the reset, while "1.2" and later do not. The reset
	 * runs MeasurementGroupResetOperation over the composite access point repository and the
	 * my-access-points group, using every grouping logic the factory reports as used, and the
	 * names of those logics are logged first.
	 */
	private void resetAccessPointMeasurementGroupingsIfModelIsOldEnough(EsxVersion version) {
		EsxVersion limit = new EsxVersion("1.1");
		if (version.lessThanOrEqualTo(limit)) {
			GroupingLogicFactory groupingLogicFactory = new GroupingLogicFactory();
			String format = "Project version (%s) less than or equal to %s. Performing binding reset with grouping logics: %s";
			LOGGER.info(String.format(format, version, limit, getDisplayNamesFrom(groupingLogicFactory.getAllUsedLogics())));
			new MeasurementGroupResetOperation(groupingLogicFactory, domain.getCompositeAccessPointRepository(), domain.getMyAccessPointsGroup()).run();			
		}
	}
	
	private List<String> getDisplayNamesFrom(Set<GroupingLogic> logics) {
		List<String> result = new ArrayList<String>();
		for (GroupingLogic each : logics) {
			result.add(each.getDisplayName());
		}
		return result;
	}

	private ProjectXmlParser createProjectXmlParser(EsxVersion version) {
		ProjectXmlParser result = new ProjectXmlParserFactory(domain, mapImageResourceLoader, visualizationAdapterLookUp, taskService).create(version);
		result.setDefaultRequirementNetworkLoad(defaultRequirementNetworkLoad);
		return result;
	}
	
	/**
	 * A missing properties record is not an error, and the domain keeps whatever the parser set.
	 * The stream is closed even when loading it fails.
	 */
	private void parseProjectProperties(BinaryStore store) throws IOException {
		try {
			EsxProperties properties = new EsxProperties();
			InputStream in = store.openProjectPropertiesInputStream();
			try {
				properties.load(in);
			} finally {
				in.close();
			}
			loadPropertiesToDomain(properties);
		} catch (RecordNotFoundException e) {
			// no stored project properties; keep the domain's current values
		}		
	}

	/**
	 * Each property is applied only when present, so a file that lacks a value leaves the domain's
	 * current one. Accuracies are read as percents, so 95.0 becomes 95 percent; average error and
	 * rail width are read as metres.
	 */
	private void loadPropertiesToDomain(EsxProperties properties) {
		Double mapAccuracy = properties.getRequiredMapAccuracy();
		if (mapAccuracy != null) {
			domain.getPositioningRequirements().setMapAccuracy(Percentage.fromPercents(mapAccuracy));
		}
		
		Double areaAccuracy = properties.getRequiredAreaAccuracy();
		if (areaAccuracy != null) {
			domain.getPositioningRequirements().setAreaAccuracy(Percentage.fromPercents(areaAccuracy));
		}
		
		Double quality = properties.getRequiredQuality();
		if (quality != null) {
			domain.getPositioningRequirements().setQuality(QualityValue.fromDouble(quality));
		}
		
		Double averageError = properties.getRequiredAverageError();
		if (averageError != null) {
			domain.getPositioningRequirements().setAveragePositioningError(Length.metres(averageError));
		}
		
		Double railWidth = properties.getRailWidth();
		if (railWidth != null) {
			domain.getSettings().setRailWidth(Length.metres(railWidth));
		}
		
		ProjectNotes notes = properties.getProjectNotes();
		if (notes != null) {
			domain.getProjectNotes().setContentFrom(notes);	
		}
	}
	
}
