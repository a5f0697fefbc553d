/*
 * Picks the project XML parser for a file version and hands every parser the same domain, image
 * loader, adapter lookup and task service.
 */
package com.sellenia.sitesurvey.project.reader;

import com.sellenia.commons.progress.TaskService;
import com.sellenia.sitesurvey.model.SiteSurveyDomain;
import com.sellenia.sitesurvey.project.reader.v1dot2.ProjectXmlParserVersion1Dot2;
import com.sellenia.sitesurvey.project.reader.v1dot3.ProjectXmlParserVersion1Dot3;
import com.sellenia.survey.esx.EsxVersion;
import com.sellenia.survey.model.adapter.WlanAdapterLookUp;

public class ProjectXmlParserFactory {
	
	private final SiteSurveyDomain siteSurveyDomain;
	private final MapImageResourceLoader mapImageResourceLoader;
	private final WlanAdapterLookUp visualizationAdapterLookUp;
	private final TaskService taskService;

	public ProjectXmlParserFactory(SiteSurveyDomain siteSurveyDomain, MapImageResourceLoader mapImageResourceLoader, WlanAdapterLookUp visualizationAdapterLookUp, TaskService taskService) {
		this.siteSurveyDomain = siteSurveyDomain;
		this.mapImageResourceLoader = mapImageResourceLoader;		
		this.visualizationAdapterLookUp = visualizationAdapterLookUp;
		this.taskService = taskService;
	}

	public ProjectXmlParser create(EsxVersion version) {
		// Only an exact match with LATEST or "1.3" gets its own parser, and every other version
		// falls to the 1.2 parser. Example: "1.1" and "1.0" are both parsed as 1.2.
		if (EsxVersion.LATEST.equals(version)) {
			return new ProjectXmlParserLatest(siteSurveyDomain, mapImageResourceLoader, visualizationAdapterLookUp, taskService);
		} else if (new EsxVersion("1.3").equals(version)) {
			return new ProjectXmlParserVersion1Dot3(siteSurveyDomain, mapImageResourceLoader, visualizationAdapterLookUp, taskService);			
		} else {
			return new ProjectXmlParserVersion1Dot2(siteSurveyDomain, mapImageResourceLoader, visualizationAdapterLookUp, taskService);
		}
	}

}
