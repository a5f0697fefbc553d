/*
 * Builds Requirement objects from the children of a requirements root element, each made of
 * criteria plus a network load and a WLAN adapter. parseRequirements walks the children, and
 * parseRequirement reads the id, load and adapter of each one. parseCriterion dispatches each
 * criterion element by its type attribute to a builder that pairs a measurement function with a
 * threshold specification. Missing optional parts fall back to the constructor's default load or
 * to the raw adapter, while anything unknown or malformed throws. The default requirement is known
 * only after parseRequirements has run.
 */
package com.sellenia.sitesurvey.project.reader.v1dot3;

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
import com.sellenia.survey.physics.Decibel;
import com.sellenia.survey.physics.Power;
import com.sellenia.wifi.DataRate;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import nu.xom.Element;
import nu.xom.Elements;

public class RequirementsParser {

    private final Element rootElement;
    /**
     * Not final because parseRequirements fills it in. It stays null until then, and also when no
     * child is marked as default.
     */
    private Requirement defaultRequirement;
    /**
     * Used for every requirement that has no networkLoad child.
     */
    private final Percentage defaulNetworkLoad;
    private final WlanAdapterLookUp wlanAdapterLookUp;

    public RequirementsParser(Element rootElement, Percentage defaultNetworkLoad, WlanAdapterLookUp wlanAdapterLookUp) {
        this.rootElement = rootElement;
        this.defaulNetworkLoad = defaultNetworkLoad;
        this.wlanAdapterLookUp = wlanAdapterLookUp;
    }

    /**
     * Every child element of the root is treated as a requirement, whatever its name, and the list
     * keeps document order. A second call parses again into a fresh list but replaces the stored
     * default only if it finds a marked child.
     */
    public List<Requirement> parseRequirements() {
        List<Requirement> parseResult = new ArrayList<>();
        final Elements rootChildElements = this.rootElement.getChildElements();
        for (int i = 0; i < rootChildElements.size(); i++) {
            final Element element = rootChildElements.get(i);
            final Requirement requirement = parseRequirement(element);
            parseResult.add(requirement);

            // When several children carry default="true", the last one wins. A missing attribute,
            // or any value other than true ignoring case, parses as false.
            if (defaultAttribute(element)) {
                this.defaultRequirement = requirement;
            }
        }
        return parseResult;
    }

    private Requirement parseRequirement(Element requirementElement) {
        final String name = nameAttribute(requirementElement);
        // Criteria are parsed before the id, load and adapter are set, so a bad criterion aborts
        // this requirement before its other fields are read.
        final Requirement requirement = new Requirement(name, parseCriteria(requirementElement));

        final String idAttr = requirementElement.getAttributeValue("id");
        // Without an id attribute the requirement keeps whatever id its constructor gave it. A
        // present but non-numeric id throws NumberFormatException.
        if (idAttr != null) {
            final long longValue = Long.parseLong(idAttr);
            requirement.setId(new ID(longValue));
        }
        requirement.setNetworkLoad(parseNetworkLoad(requirementElement));
        requirement.setAdapter(parseWlanAdapter(requirementElement));
        return requirement;
    }


    /**
     * No adapter child means the raw adapter, but an adapter child without a name is an error
     * rather than a fallback. The result of findWithName is returned unchanged.
     */
    private WlanAdapter parseWlanAdapter(Element requirementElement) {
        Element innerElement = requirementElement.getFirstChildElement("adapter");
        if (innerElement != null) {
            String value = nameAttribute(innerElement);
            if (value == null) {
                throw new RuntimeException("adapter name missing");
            }
            return this.wlanAdapterLookUp.findWithName(value);
        } else {
            return WlanAdapter.RAW_ADAPTER;
        }
    }

    /**
     * Only the first networkLoad child is read. If that child has no value attribute the code
     * throws rather than using the default, and an unparsable value is rethrown with the
     * ParseException as its cause.
     */
    private Percentage parseNetworkLoad(Element requirementElement) {
        final Element innerElement = requirementElement.getFirstChildElement("networkLoad");
        if (innerElement != null) {
            try {
                String value = innerElement.getAttributeValue("value");
                if (value == null) {
                    throw new RuntimeException("networkLoad value missing");
                }
                return Percentage.parse(value);
            } catch (ParseException e) {
                throw new RuntimeException("networkLoad value", e);
            }

        } else {
            return this.defaulNetworkLoad;
        }
    }



    private List<RequirementCriterion<?>> parseCriteria(Element requirementElement) {
        List<RequirementCriterion<?>> criteria = new ArrayList<>();
        final Elements criterionEls = requirementElement.getChildElements("criterion");
        for (int i = 0; i < criterionEls.size(); i++) {
            criteria.add(parseCriterion(criterionEls.get(i)));
        }
        return criteria;
    }

    /**
     * Type names are matched exactly and case-sensitively. A value such as "Signal_Strength", or a
     * missing type, ends in the unknown-type exception, for example "unknown type: null".
     */
    private RequirementCriterion<?> parseCriterion(Element criterionElement) {
        final String typeName = criterionElement.getAttributeValue("type");
        if ("signal_strength".equals(typeName))
            return parseSignalStrengthCriterion(criterionElement);
        if ("number_of_access_points".equals(typeName))
            return parseNumberOfAccessPointsCriterion(criterionElement);
        if ("signal_to_noise_ratio".equals(typeName))
            return parseSignalToNoiseRatioCriterion(criterionElement);
        if ("interference".equals(typeName))
            return parseInterferenceCriterion(criterionElement);
        if ("data_rate".equals(typeName))
            return parseDataRateCriterion(criterionElement);
        throw new RuntimeException("unknown type: " + typeName);
    }

    private RequirementCriterion<?> parseDataRateCriterion(Element criterionElement) {
        // Unlike the signal-to-noise case, the rate comes from the criterion's own value
        // attribute: value="54" becomes DataRate.megaBitsPerSecond(54.0).
        DataRate dataRate = parseDataRateValue(criterionElement);
        // The function name is upper-cased before FunctionType.valueOf. A name that matches no
        // constant throws IllegalArgumentException, and a missing function attribute throws
        // NullPointerException; the same holds for every valueOf call below.
        FunctionType function = FunctionType.valueOf(functionAttribute(criterionElement).toUpperCase());
        return new RequirementCriterion<DataRate>(new DataRateFunction(), DataRateLevelSpecification.create(function, dataRate));
    }

    private RequirementCriterion<?> parseInterferenceCriterion(Element criterionElement) {
        return new RequirementCriterion<Power>(new InterferenceFunction(), parsePowerLevelSpecification(criterionElement));
    }

    private RequirementCriterion<Decibel> parseSignalToNoiseRatioCriterion(Element criterionElement) {
        return new RequirementCriterion<>(parseSignalToNoiseRatioFunction(criterionElement), parseSignalToNoiseRatioSpec(criterionElement));
    }

    private SignalToNoiseRatioFunction parseSignalToNoiseRatioFunction(Element criterionElement) {
        // The data rate for the ratio comes from the first parameter child, while the decibel
        // threshold and function come from the criterion element itself. At least one parameter
        // child is required.
        final Element paramEl = criterionElement.getChildElements("parameter").get(0);
        return new SignalToNoiseRatioFunction(parseDataRateValue(paramEl));
    }

    private DataRate parseDataRateValue(Element paramEl) {
        return DataRate.megaBitsPerSecond(doubleValueAttribute(paramEl));
    }

    private DecibelLevelSpecification parseSignalToNoiseRatioSpec(Element criterionElement) {
        // The value is read as a double, so a fractional threshold such as "12.5" is kept, unlike
        // power values.
        Decibel dB = new Decibel(doubleValueAttribute(criterionElement));
        final FunctionType function = FunctionType.valueOf(functionAttribute(criterionElement).toUpperCase());
        return DecibelLevelSpecification.create(function, dB);
    }

    private RequirementCriterion<Power> parseSignalStrengthCriterion(Element criterionElement) {
        return new RequirementCriterion<Power>(new SignalStrengthFunction(), parsePowerLevelSpecification(criterionElement));
    }

    private RequirementCriterion<Integer> parseNumberOfAccessPointsCriterion(Element criterionElement) {
        return new RequirementCriterion<Integer>(parseNumberOfAccessPointsFunction(criterionElement), parseNumberOfAccessPointsSpec(criterionElement));
    }

    private NumberOfAccessPointsFunction parseNumberOfAccessPointsFunction(Element criterionElement) {
        // Only the first parameter child counts. Its value is the signal level at which an access
        // point is counted, in whole dBm.
        final Element parameterElement = criterionElement.getChildElements("parameter").get(0);
        final Power signalThreshold  = parsePowerValue(parameterElement);
        // Upper-casing makes the check case-insensitive, so "at_least" passes. Any other function
        // is rejected with IllegalArgumentException.
        if (!"AT_LEAST".equals(functionAttribute(parameterElement).toUpperCase()))
            throw new IllegalArgumentException("At most spec in signal strength for number of aps!");
        return new NumberOfAccessPointsFunction(signalThreshold);
    }

    private CriterionSpecification<Integer> parseNumberOfAccessPointsSpec(Element criterionElement) {
        // The criterion's own value is the required access point count, and the criterion's
        // function attribute sets how that count is compared.
        final int numberOfAps = integerValueAttribute(criterionElement);
        final FunctionType function = FunctionType.valueOf(functionAttribute(criterionElement).toUpperCase());
        return AccessPointCountSpecification.create(function, numberOfAps);
    }

    /**
     * Shared by the signal strength and interference criteria, which differ only in the
     * measurement function that this threshold is paired with.
     */
    private PowerLevelSpecification parsePowerLevelSpecification(Element criterionElement) {
        final Power signalThreshold = parsePowerValue(criterionElement);
        final FunctionType function = FunctionType.valueOf(functionAttribute(criterionElement).toUpperCase());
        return PowerLevelSpecification.create(signalThreshold, function);
    }

    private int integerValueAttribute(Element criterionElement) {
        // Integer.valueOf accepts only whole decimal numbers, so a missing attribute or a value
        // like "3.0" throws NumberFormatException.
        return Integer.valueOf(criterionElement.getAttributeValue("value"));
    }

    private double doubleValueAttribute(Element criterionElement) {
        return Double.valueOf(criterionElement.getAttributeValue("value"));
    }

    private String nameAttribute(Element requirementElement) {
        return requirementElement.getAttributeValue("name");
    }

    private String functionAttribute(Element criterionElement) {
        return criterionElement.getAttributeValue("function");
    }

    private boolean defaultAttribute(Element ruleEl) {
        return Boolean.parseBoolean(ruleEl.getAttributeValue("default"));
    }

    private Power parsePowerValue(Element criterionElement) {
        // Power values must be whole dBm: value="-67" becomes Power.dBm(-67), while "-67.5" throws
        // NumberFormatException.
        return Power.dBm(Integer.valueOf(criterionElement.getAttributeValue("value")));
    }

    public boolean hasDefault() {
        return this.defaultRequirement != null;
    }

    /**
     * Returns null until parseRequirements has run and found a marked child, so call hasDefault
     * first.
     */
    public Requirement getDefaultRequirement() {
        return this.defaultRequirement;
    }
}
