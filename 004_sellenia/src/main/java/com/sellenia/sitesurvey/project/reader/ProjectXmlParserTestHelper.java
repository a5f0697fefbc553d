/*
 * Builds parsers for the version given at construction and fills any collaborator the caller
 * leaves out with the null image loader, the null adapter lookup or a new DefaultTaskService.
 */
package com.sellenia.sitesurvey.project.reader;

import com.sellenia.commons.progress.DefaultTaskService;
import com.sellenia.sitesurvey.model.SiteSurveyDomain;
import com.sellenia.survey.esx.EsxVersion;
import com.sellenia.survey.model.adapter.NullWlanAdapterLookUp;
import com.sellenia.survey.model.adapter.WlanAdapterLookUp;

/**
 * Creates project XML parsers for a fixed ESX version, for use in test cases.
 */
public class ProjectXmlParserTestHelper {
	
	private final EsxVersion version;

	public ProjectXmlParserTestHelper(EsxVersion version) {
		this.version = version;
	}

	/**
	 * Every createLatest overload builds, through the factory, a parser for the helper's stored
	 * version, so the result is the latest parser only when that version is LATEST.
	 */
	public ProjectXmlParser createLatest(SiteSurveyDomain domain) {
		return createLatest(domain, NullWlanAdapterLookUp.INSTANCE);
	}
	
	public ProjectXmlParser createLatest(SiteSurveyDomain domain, WlanAdapterLookUp visualizationAdapterLookUp) {
		return new ProjectXmlParserFactory(domain, NullMapImageResourceLoader.INSTANCE, visualizationAdapterLookUp, new DefaultTaskService()).create(version);
	}

	public ProjectXmlParser createLatest(SiteSurveyDomain domain, MapImageResourceLoader mapImageResourceLoader) {
		return new ProjectXmlParserFactory(domain, mapImageResourceLoader, NullWlanAdapterLookUp.INSTANCE, new DefaultTaskService()).create(version);
	}
	
	/**
	 * The create overloads forward to the createLatest overload with the same arguments and add
	 * nothing of their own.
	 */
	public ProjectXmlParser create(SiteSurveyDomain domain) {
		return createLatest(domain);
	}

	public ProjectXmlParser create(SiteSurveyDomain domain, WlanAdapterLookUp visualizationAdapterLookUp) {
		return createLatest(domain, visualizationAdapterLookUp);
	}

	public ProjectXmlParser create(SiteSurveyDomain domain, MapImageResourceLoader mapImageResourceLoader) {
		return createLatest(domain, mapImageResourceLoader);
	}
	
}
