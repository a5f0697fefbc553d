/*
 * Fills a floor-type repository with the defaults from the floorTypes.xml configuration file. The
 * file is parsed with XOM and a localized resource bundle, and the result is kept in static fields
 * after the first successful parse. loadInitialFloorTypes adds a copy of each cached type rather
 * than the cached object itself, then makes the matching repository entry Floor's default. Any
 * failure is logged, and a single non-localized "default" type of 20 dB per meter is added in its
 * place.
 */
package com.sellenia.sitesurvey.project.reader;

import com.sellenia.sitesurvey.model.building.Floor;
import com.sellenia.sitesurvey.model.building.FloorType;
import com.sellenia.sitesurvey.model.building.FloorTypeRepository;
import com.sellenia.sitesurvey.project.ConfigurationHelper;
import com.sellenia.survey.model.name.LocalizableName;
import com.sellenia.survey.physics.Attenuation;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.ResourceBundle;

import nu.xom.Builder;
import nu.xom.Document;
import nu.xom.Element;
import nu.xom.ParsingException;
import nu.xom.ValidityException;

import org.apache.log4j.Logger;

public class FloorTypesLoader {
    private static final Logger LOG = Logger.getLogger(FloorTypesLoader.class);
    private static final String DEFAULT_FLOOR_TYPE_FILE = "floorTypes.xml";

    private static List<FloorType> defaultFloorTypes;
    private static FloorType defaultFloorType;

    public static void loadInitialFloorTypes(final FloorTypeRepository floorTypeRepository) {
        try {
            for (final FloorType floorType : getDefaultFloorTypes()) {
                floorTypeRepository.add(floorType.copy());
            }
            // The default is looked up by the cached default's ID, so Floor receives the
            // repository's instance with that ID rather than the cached object.
            Floor.setDefaultFloorType(floorTypeRepository.get(defaultFloorType.getId()));
        } catch (Exception e) {
            LOG.warn("Error in opening default floor types", e);
            // Types added before the failure stay in the repository, the fallback is added
            // alongside them, and Floor's default is not set on this path.
            floorTypeRepository.add(new FloorType(LocalizableName.nonLocalizedName("default"), Attenuation
                    .dBPerMeter(20)));
        }
    }
    
    private static List<FloorType> getDefaultFloorTypes() throws ValidityException, ParsingException, IOException {
        // Unsynchronized lazy load: defaultFloorTypes is assigned only after a successful parse,
        // so if building or parsing throws it stays null and the next call reads the file again.
        if (defaultFloorTypes == null) {
            final InputStream inputStream = getDefaultFloorTypeAsStream();
            try {
                final Builder builder = new Builder();
                final Document document = builder.build(inputStream);
                final Element floorTypesElement = document.getRootElement();
                final FloorTypesParser floorTypesParser = new FloorTypesParser(floorTypesElement, floorTypeResourceBundle());
                defaultFloorTypes = floorTypesParser.parse();
                defaultFloorType = floorTypesParser.getDefaultFloorType();
            } finally {
                if (inputStream != null) {
                    inputStream.close();
                }
            }
        }
        return defaultFloorTypes;
    }

    private static ResourceBundle floorTypeResourceBundle() {
        return ConfigurationHelper.getConfigurationResource("floorTypes");
    }
    
    private static InputStream getDefaultFloorTypeAsStream() throws FileNotFoundException {
        return ConfigurationHelper.getConfigFileAsStream(DEFAULT_FLOOR_TYPE_FILE);
    }
}
