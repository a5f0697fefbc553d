/*
 * Loads the default requirements from the requirements.xml configuration file into a requirement
 * repository. The first overload opens the file and builds a XOM document. It then passes a
 * RequirementsParser, set up with the default network load, an adapter lookup and a localized
 * bundle, to the second overload, which also accepts any prepared parser. A missing file only logs
 * a warning, while read or parse errors become RuntimeExceptions.
 */
package com.sellenia.sitesurvey.project.reader;

import com.sellenia.commons.io.IOUtils;
import com.sellenia.sitesurvey.heatmap.options.VisualizationOptionsModel;
import com.sellenia.sitesurvey.model.requirements.Requirement;
import com.sellenia.sitesurvey.model.requirements.RequirementRepository;
import com.sellenia.sitesurvey.project.ConfigurationHelper;
import com.sellenia.survey.model.adapter.WlanAdapterLookUp;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.ResourceBundle;

import nu.xom.Builder;
import nu.xom.Document;
import nu.xom.ParsingException;
import nu.xom.ValidityException;

import org.apache.log4j.Logger;

public class RequirementsLoader {
    public static void loadInitialRequirements(final RequirementRepository requirementRepository,
            final WlanAdapterLookUp visualizationAdapterLookUp) {
        InputStream in;
        try {
            in = ConfigurationHelper.getConfigFileAsStream("requirements.xml");
        } catch (FileNotFoundException e) {
            Logger.getLogger(RequirementsLoader.class).warn("requirement.xml not found");
            // The method returns without touching the repository, which keeps whatever
            // requirements it already held.
            return;
        }
        final Document document = buildDocument(in);
        final RequirementsParser parser = new RequirementsParser(document.getRootElement(), VisualizationOptionsModel.DEFAULT_NETWORK_LOAD, visualizationAdapterLookUp, requirementsBundle());
        loadInitialRequirements(requirementRepository, parser);
    }
    
    private static ResourceBundle requirementsBundle() {
        return ConfigurationHelper.getConfigurationResource("requirements");
    }

    public static void loadInitialRequirements(final RequirementRepository requirementRepository, final RequirementsParser parser) {
        final List<Requirement> requirements = parser.parseRequirements();
        // The parser's explicit default wins; otherwise the first parsed requirement becomes the
        // default, and an empty list leaves the default unset.
        if (parser.hasDefault()) {
            requirementRepository.setDefaultRequirement(parser.getDefaultRequirement());
        } else if (!requirements.isEmpty()) {
            requirementRepository.setDefaultRequirement(requirements.get(0));
        }
        // The default is set before the requirements are added, and when it comes from the list it
        // is one of the objects added here.
        for (final Requirement requirement : requirements) {
            requirementRepository.add(requirement);
        }
    }

    private static Document buildDocument(final InputStream in) {
        final Builder builder = new Builder();
        final Document document;
        try {
            document = builder.build(in);
        } catch (final ValidityException e) {
            throw new RuntimeException(e);
        } catch (final ParsingException e) {
            throw new RuntimeException(e);
        } catch (final IOException e) {
            throw new RuntimeException(e);
        } finally {
            // The stream is closed on every path, including parse failures.
            IOUtils.closeIgnoringException(in);
        }
        return document;
    }
}
