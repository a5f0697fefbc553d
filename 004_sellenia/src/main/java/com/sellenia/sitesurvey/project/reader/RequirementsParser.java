/*
 * Turns each child element of one XML root into a Requirement with a name, an optional numeric id,
 * a list of criteria, a network load and a WLAN adapter. parseRequirements walks the children in
 * document order and remembers the last one marked default="true", so hasDefault and
 * getDefaultRequirement only answer usefully after it has run. Each criterion element is
 * dispatched on its type attribute to a builder that pairs a measuring function with a level
 * specification read from its value and function attributes. A missing networkLoad or adapter
 * child falls back to defaults, while bad or absent mandatory attributes end in unchecked
 * exceptions.
 */
package com.sellenia.sitesurvey.project.reader;

import com.sellenia.fraction.Percentage;
import com.sellenia.sitesurvey.model.requirements.AccessPointCountSpecification;
import com.sellenia.sitesurvey.model.requirements.CriterionSpecification;
import com.sellenia.sitesurvey.model.requirements.DataRateFunction;
import com.sellenia.sitesurvey.model.requirements.DataRateLevelSpecification;
import com.sellenia.sitesurvey.model.requirements.DecibelLevelSpecification;
import com.sellenia.sitesurvey.model.requirements.FunctionType;
import com.sellenia.sitesurvey.model.requirements.InterferenceFunction;
import com.sellenia.sitesurvey.model.requirements.NumberOfAccessPointsFunction;
import com.sellenia.sitesurvey.model.requirements.PowerLevelSpecification;
import com.sellenia.sitesurvey.model.requirements.Requirement;
import com.sellenia.sitesurvey.model.requirements.RequirementCriterion;
import com.sellenia.sitesurvey.model.requirements.SignalStrengthFunction;
import com.sellenia.sitesurvey.model.requirements.SignalToNoiseRatioFunction;
import com.sellenia.survey.model.adapter.WlanAdapter;
import com.sellenia.survey.model.adapter.WlanAdapterLookUp;
import com.sellenia.survey.model.entity.ID;
import com.sellenia.survey.model.name.LocalizableName;
import com.sellenia.survey.physics.Decibel;
import com.sellenia.survey.physics.Power;
import com.sellenia.wifi.DataRate;

import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.MissingResourceException;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;

import nu.xom.Element;
import nu.xom.Elements;

public class RequirementsParser {

    private final Element rootElement;
    /**
     * Not final because parseRequirements sets it while parsing; it stays null until a child
     * flagged as default has been parsed.
     */
    private Requirement defaultRequirement;
    /**
     * Used for every requirement that has no networkLoad child.
     */
    private final Percentage defaulNetworkLoad;
    private final WlanAdapterLookUp wlanAdapterLookUp;
    /**
     * Consulted only for elements with a key attribute; a missing entry falls back to the name
     * attribute or the key.
     */
    private final ResourceBundle requirementBundle;

    /**
     * Passes an empty bundle, so every key lookup misses and keyed names come from the name
     * attribute or the key itself.
     */
    public RequirementsParser(final Element rootElement, final Percentage defaultNetworkLoad, final WlanAdapterLookUp wlanAdapterLookUp) {
        this(rootElement, defaultNetworkLoad, wlanAdapterLookUp, emptyResourceBundle());
    }

    public RequirementsParser(final Element rootElement, final Percentage defaultNetworkLoad, final WlanAdapterLookUp wlanAdapterLookUp, final ResourceBundle requirementResources) {
        this.rootElement = rootElement;
        this.defaulNetworkLoad = defaultNetworkLoad;
        this.wlanAdapterLookUp = wlanAdapterLookUp;
        this.requirementBundle = requirementResources;
    }

    /**
     * Every child element of the root is parsed as a requirement, whatever its tag name, and the
     * list keeps document order. If several children are flagged as default, the last one wins.
     */
    public List<Requirement> parseRequirements() {
        final List<Requirement> parseResult = new ArrayList<Requirement>();
        final Elements requirementList = rootElement.getChildElements();
        for (int i = 0; i < requirementList.size(); i++) {
            final Element element = requirementList.get(i);
            final Requirement requirement = parseRequirement(element);
            parseResult.add(requirement);
            // Boolean.parseBoolean is true only for "true" in any letter case, so an absent or
            // other value leaves the child non-default.
            if (defaultAttribute(element)) {
                this.defaultRequirement = requirement;
            }
        }
        return parseResult;
    }

    private Requirement parseRequirement(final Element requirementElement) {
        final LocalizableName name = localizedNameAttribute(requirementElement);
        final Requirement requirement = new Requirement(name, parseCriteria(requirementElement));
        final String idAttribute = requirementElement.getAttributeValue("id");
        if (idAttribute != null) {
            // Long.parseLong throws NumberFormatException for a non-numeric id; without the
            // attribute, setId is not called at all.
            requirement.setId(new ID(Long.parseLong(idAttribute)));
        }
        requirement.setNetworkLoad(parseNetworkLoad(requirementElement));
        requirement.setAdapter(parseWlanAdapter(requirementElement));
        return requirement;
    }

    private WlanAdapter parseWlanAdapter(final Element requirementElement) {
        // Only the first adapter child counts. Without one, the requirement gets
        // Requirement.DEFAULT_ADAPTER instead of a lookup.
        final Element adapterElement = requirementElement.getFirstChildElement("adapter");
        if (adapterElement != null) {
            final String value = nameAttribute(adapterElement);
            if (value == null) {
                throw new RuntimeException("adapter name missing");
            }
            // An adapter child without a name attribute is rejected above. Whatever the lookup
            // returns for the name is used as is.
            return wlanAdapterLookUp.findWithName(value);
        }
        return Requirement.DEFAULT_ADAPTER;
    }

    private Percentage parseNetworkLoad(final Element requirementElement) {
        final Element networkLoadElement = requirementElement.getFirstChildElement("networkLoad");
        if (networkLoadElement != null) {
            try {
                final String value = networkLoadElement.getAttributeValue("value");
                if (value == null) {
                    throw new RuntimeException("networkLoad value missing");
                }
                return Percentage.parse(value);
            } catch (final ParseException e) {
                throw new RuntimeException("networkLoad value", e);
            }
        }
        return defaulNetworkLoad;
    }

    private List<RequirementCriterion<?>> parseCriteria(final Element requirementElement) {
        final List<RequirementCriterion<?>> criteria = new ArrayList<RequirementCriterion<?>>();
        // Only children named criterion are read here; adapter and networkLoad children are
        // ignored by this loop.
        final Elements criterionElements = requirementElement.getChildElements("criterion");
        for (int i = 0; i < criterionElements.size(); i++) {
            criteria.add(parseCriterion(criterionElements.get(i)));
        }
        return criteria;
    }

    private RequirementCriterion<?> parseCriterion(final Element element) {
        // Matching is exact and case-sensitive; a missing type reaches the final branch as
        // "unknown type: null".
        final String type = element.getAttributeValue("type");
        if ("signal_strength".equals(type)) {
            return parseSignalStrengthCriterion(element);
        } else if ("number_of_access_points".equals(type)) {
            return parseNumberOfAccessPointsCriterion(element);
        } else if ("signal_to_noise_ratio".equals(type)) {
            return parseSignalToNoiseRatioCriterion(element);
        } else if ("interference".equals(type)) {
            return parseInterferenceCriterion(element);
        } else if ("data_rate".equals(type)) {
            return parseDataRateCriterion(element);
        } else {
            throw new RuntimeException("unknown type: " + type);
        }
    }

    private RequirementCriterion<?> parseDataRateCriterion(final Element element) {
        // The value attribute is read as megabits per second, so value="54" gives 54 Mbps.
        final DataRate value = parseDataRateValue(element);
        // The function attribute is upper-cased before the enum lookup, so "at_least" is looked up
        // as "AT_LEAST"; an unknown name makes valueOf throw, and a missing attribute fails on
        // toUpperCase.
        final FunctionType function = FunctionType.valueOf(functionAttribute(element).toUpperCase());
        return new RequirementCriterion<DataRate>(new DataRateFunction(), DataRateLevelSpecification.create(function, value));
    }

    private RequirementCriterion<?> parseInterferenceCriterion(final Element element) {
        // Interference uses the same dBm value and function parsing as signal strength; only the
        // measuring function differs.
        return new RequirementCriterion<Power>(new InterferenceFunction(), parsePowerLevelSpecification(element));
    }

    private RequirementCriterion<Decibel> parseSignalToNoiseRatioCriterion(final Element element) {
        return new RequirementCriterion<Decibel>(parseSignalToNoiseRatioFunction(element), parseSignalToNoiseRatioSpec(element));
    }

    private SignalToNoiseRatioFunction parseSignalToNoiseRatioFunction(final Element element) {
        // Only the first parameter child is used, and the call fails when there is none. Its value
        // sets the data rate, in Mbps, for the ratio function.
        final Element parameterElement = element.getChildElements("parameter").get(0);
        return new SignalToNoiseRatioFunction(parseDataRateValue(parameterElement));
    }

    private DataRate parseDataRateValue(final Element parameterElement) {
        return DataRate.megaBitsPerSecond(doubleValueAttribute(parameterElement));
    }

    private DecibelLevelSpecification parseSignalToNoiseRatioSpec(final Element element) {
        // The value is read as a double, so fractional decibels such as value="25.5" are accepted.
        final Decibel value = new Decibel(doubleValueAttribute(element));
        final FunctionType function = FunctionType.valueOf(functionAttribute(element).toUpperCase());
        return DecibelLevelSpecification.create(function, value);
    }

    private RequirementCriterion<Power> parseSignalStrengthCriterion(final Element criterionElement) {
        return new RequirementCriterion<Power>(
                new SignalStrengthFunction(),
                parsePowerLevelSpecification(criterionElement));
    }

    private RequirementCriterion<Integer> parseNumberOfAccessPointsCriterion(final Element criterionElement) {
        return new RequirementCriterion<Integer>(parseNumberOfAccessPointsFunction(criterionElement), parseNumberOfAccessPointsSpec(criterionElement));
    }

    private NumberOfAccessPointsFunction parseNumberOfAccessPointsFunction(final Element criterionElement) {
        // The first parameter child gives the signal level an access point must reach to be
        // counted. Its value must be an integer in dBm, and its function must be at_least in any
        // letter case; anything else throws IllegalArgumentException.
        final Element firstParameter = criterionElement.getChildElements("parameter").get(0);
        final Power powerValue = parsePowerValue(firstParameter);
        final String function = functionAttribute(firstParameter).toUpperCase();
        if (!"AT_LEAST".equals(function)) {
            throw new IllegalArgumentException("at most function for signal strength");
        }
        return new NumberOfAccessPointsFunction(powerValue);
    }

    private CriterionSpecification<Integer> parseNumberOfAccessPointsSpec(final Element criterionElement) {
        // The count comes from the criterion's own attributes, for example value="3" with
        // function="at_least".
        final int value = integerValueAttribute(criterionElement);
        final FunctionType functionType = FunctionType.valueOf(functionAttribute(criterionElement).toUpperCase());
        return AccessPointCountSpecification.create(functionType, value);
    }

    private PowerLevelSpecification parsePowerLevelSpecification(final Element criterionElement) {
        final Power powerValue = parsePowerValue(criterionElement);
        final FunctionType function = FunctionType.valueOf(functionAttribute(criterionElement).toUpperCase());
        // Unlike the other specification factories here, this one takes the value before the
        // function type.
        return PowerLevelSpecification.create(powerValue, function);
    }

    private int integerValueAttribute(final Element element) {
        // Parses a decimal integer, so "2.5" or a missing attribute throws NumberFormatException.
        return Integer.valueOf(element.getAttributeValue("value"));
    }

    private double doubleValueAttribute(final Element element) {
        // Accepts values such as "-67.5"; a missing attribute throws NullPointerException.
        return Double.valueOf(element.getAttributeValue("value"));
    }

    private LocalizableName localizedNameAttribute(final Element element) {
        final String key = element.getAttributeValue("key");
        final String name = element.getAttributeValue("name");
        // Without a key, the plain name attribute is used as is, even if it is null. With a key,
        // the display text comes from makeNameForKey.
        return key == null ? LocalizableName.nonLocalizedName(name) : new LocalizableName(key, makeNameForKey(key, name));
    }

    /**
     * Fallback order is bundle entry, then name attribute, then key. For example, key "req.voice"
     * missing from the bundle with name "Voice" gives "Voice", and with no name it gives
     * "req.voice".
     */
    private String makeNameForKey(final String key, final String name) {
        try {
            return requirementBundle.getString(key);
        } catch (final MissingResourceException e) {
            return name != null ? name : key;
        }
    }

    private String nameAttribute(final Element element) {
        return element.getAttributeValue("name");
    }

    private String functionAttribute(final Element element) {
        return element.getAttributeValue("function");
    }

    private boolean defaultAttribute(final Element element) {
        return Boolean.parseBoolean(element.getAttributeValue("default"));
    }

    private Power parsePowerValue(final Element element) {
        // Only whole dBm values parse: "-70" gives Power.dBm(-70), while "-70.5" throws
        // NumberFormatException.
        return Power.dBm(Integer.valueOf(element.getAttributeValue("value")));
    }

    public boolean hasDefault() {
        // False before parseRequirements runs or when no child was marked default.
        return defaultRequirement != null;
    }

    public Requirement getDefaultRequirement() {
        return defaultRequirement;
    }

    /**
     * The stream reports end of input on its first read, so the bundle holds no keys. The catch
     * only satisfies the checked IOException the constructor declares; this read never throws.
     */
    private static PropertyResourceBundle emptyResourceBundle() {
        try {
            final InputStream emptyInputStream = new InputStream() {

                @Override
                public int read() throws IOException {
                    return -1;
                }

            };
            return new PropertyResourceBundle(emptyInputStream);
        } catch (final IOException e) {
            throw new IllegalStateException("internal error");
        }
    }

}
