/*
 * Fills the AccessPointService from antennaTypes.xml in the configuration directory: antenna types
 * first, then a default antenna, then the access point types that refer to them. The access point
 * step reuses the same parsed document and depends on the default antenna having been chosen. main
 * is a standalone check that validates the XML file against its antennaTypes.rng schema.
 */
package com.sellenia.sitesurvey.project;

import com.sellenia.sitesurvey.model.antenna.AntennaType;
import com.sellenia.sitesurvey.project.reader.AntennaTypeParser;
import com.sellenia.sitesurvey.project.reader.validation.ValidationException;
import com.sellenia.sitesurvey.project.reader.validation.XmlSchemaValidator;
import com.sellenia.sitesurvey.service.accesspoint.AccessPointService;
import com.thaiopensource.validate.IncorrectSchemaException;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import nu.xom.Document;
import nu.xom.Element;

import org.xml.sax.SAXException;

public class AntennaTypesLoader {
	public static void loadInitialAntennaTypes(AccessPointService accessPointService) {
		final Document document;
		try {
			document = ConfigurationHelper.getXmlConfigFileAsDocument("antennaTypes.xml");
		}
		catch (FileNotFoundException e) {
			// A missing file leaves the service unchanged; the helper has already logged a
			// warning.
			return;
		}
		final Element rootElement = document.getRootElement();
		final AntennaTypeParser parser = new AntennaTypeParser(rootElement.getFirstChildElement("antennaTypes"));
		final List<AntennaType> antennaTypes = parser.parse();
		for (AntennaType antennaType : antennaTypes) {
			accessPointService.addAntenna(antennaType);
		}
		// Default antenna choice: the type marked in the document, otherwise the first parsed
		// type. With no types and no marked default, the service's default is left as it was.
		if (parser.getDefaultAntennaType() != null) {
			accessPointService.setDefaultAntennaType(parser.getDefaultAntennaType());
		}
		else if (!antennaTypes.isEmpty()) {
			accessPointService.setDefaultAntennaType(antennaTypes.get(0));
		}

		AccessPointTypesLoader.readAccessPointTypes(accessPointService, antennaTypes, rootElement.getFirstChildElement("accessPointTypes"));
	}

	public static void main(String[] args) {
		InputStream modelInputStream = null;
		InputStream docInputStream = null;
		try {
			modelInputStream = ConfigurationHelper.getConfigFileAsStream("antennaTypes.rng");
			docInputStream = ConfigurationHelper.getConfigFileAsStream("antennaTypes.xml");
		}
		catch (FileNotFoundException e) {
			e.printStackTrace();
			return;
		}

		// Validation failures are only printed, so main completes either way.
		try {
			XmlSchemaValidator validator = new XmlSchemaValidator(modelInputStream);
			validator.validateDoc(docInputStream);
		}
		catch (ValidationException e) {
			e.printStackTrace();
		}
		catch (IOException e) {
			e.printStackTrace();
		}
		catch (SAXException e) {
			e.printStackTrace();
		}
		catch (IncorrectSchemaException e) {
			e.printStackTrace();
		}

	}
}
