/*
 * Turns an XML requirements section into a list of Requirement objects. parseRequirements walks
 * every child of the root; each child becomes one Requirement with a name, criteria, optional id,
 * network load and WLAN adapter. Each criterion child is dispatched on its "type" attribute to a
 * builder that pairs a measurement function with a threshold specification. The parser also
 * remembers which requirement carried default="true", and hasDefault and getDefaultRequirement
 * report that only after parseRequirements has run. The instance is stateful, so a second parse
 * can replace the remembered default.
 */
package com.sellenia.sitesurvey.project.reader.v1dot2;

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

    /**
     * Parent element whose child elements are each read as one requirement.
     */
    private final Element rootElement;

    /**
     * Set by parseRequirements to the last requirement whose default attribute is "true"; stays
     * null before parsing or when none is marked.
     */
    private Requirement defaultRequirement;

    /**
     * Network load used for requirements that have no networkLoad child.
     */
    private final Percentage defaulNetworkLoad;

    /**
     * Resolves the name of an adapter child to a WlanAdapter.
     */
    private final WlanAdapterLookUp wlanAdapterLookUp;

    /**
     * Create a new instance.
     * 
     * @param rootElement
     *            the root element of the requirements to parse.
     */
    public RequirementsParser(Element rootElement, Percentage defaultNetworkLoad, WlanAdapterLookUp wlanAdapterLookUp) {
        this.rootElement = rootElement;
        this.defaulNetworkLoad = defaultNetworkLoad;
        this.wlanAdapterLookUp = wlanAdapterLookUp;
    }

    /**
     * Parses the requirements.
     * 
     * @return list of parsed requirements
     */
    public List<Requirement> parseRequirements() {
        // Result keeps document order, one entry per child element of the root.
        List<Requirement> result = new ArrayList<>();
        Elements requirementList = rootElement.getChildElements();
        for (int i = 0; i < requirementList.size(); i++) {
            Element requirementElement = requirementList.get(i);
            Requirement requirement = parseRequirement(requirementElement);
            result.add(requirement);
            // When several requirements are marked default, later ones overwrite earlier ones, so
            // the last marked one wins.
            if (defaultAttribute(requirementElement)) {
                defaultRequirement = requirement;
            }
        }
        return result;
    }

    /**
     * Builds one requirement from its name, its criterion children, an optional numeric id, a
     * network load and an adapter.
     */
    private Requirement parseRequirement(Element requirementElement) {
        String requirementName = nameAttribute(requirementElement);
        List<RequirementCriterion<?>> criteria = parseCriteria(requirementElement);
        Requirement requirement = new Requirement(requirementName, criteria);
        // The id is optional; when present it must be a decimal long, or Long.parseLong throws
        // NumberFormatException.
        String requirementId = requirementElement.getAttributeValue("id");
        if (requirementId != null) {
            requirement.setId(new ID(Long.parseLong(requirementId)));
        }
        requirement.setNetworkLoad(parseNetworkLoad(requirementElement));
        requirement.setAdapter(parseWlanAdapter(requirementElement));
        return requirement;
    }

    /**
     * No adapter child yields RAW_ADAPTER. An adapter child without a name attribute is an error.
     * Otherwise the name is resolved through the look-up.
     */
    private WlanAdapter parseWlanAdapter(Element requirementElement) {
        Element adapterElement = requirementElement
                .getFirstChildElement("adapter");
        if (adapterElement != null) {
            String adapterName = nameAttribute(adapterElement);
            if (adapterName == null) {
                throw new RuntimeException("adapter name missing");
            }
            return wlanAdapterLookUp.findWithName(adapterName);
        }
        return WlanAdapter.RAW_ADAPTER;
    }

    /**
     * Uses the networkLoad child's value attribute when that child exists, and otherwise falls
     * back to the constructor's default. A child that is present but has no value, or a value
     * Percentage.parse rejects, raises an unchecked exception.
     */
    private Percentage parseNetworkLoad(Element requirementElement) {

        Element networkLoadElement = requirementElement
                .getFirstChildElement("networkLoad");

        if (networkLoadElement != null) {
            try {
                String value = networkLoadElement.getAttributeValue("value");
                if (value == null) {
                    throw new RuntimeException("networkLoad value missing");
                }
                return Percentage.parse(value);
            } catch (ParseException e) {
                throw new RuntimeException("networkLoad value", e);
            }
        }
        return defaulNetworkLoad;
    }

    /**
     * Only children named "criterion" are read; any other child, such as adapter or networkLoad,
     * is ignored here.
     */
    private List<RequirementCriterion<?>> parseCriteria(Element requirementElement) {
        List<RequirementCriterion<?>> criteria = new ArrayList<>();
        Elements criterionList = requirementElement
                .getChildElements("criterion");
        for (int i = 0; i < criterionList.size(); i++) {
            Element criterionElement = criterionList.get(i);
            RequirementCriterion<?> criterion = parseCriterion(criterionElement);
            criteria.add(criterion);
        }
        return criteria;
    }

    /**
     * Dispatches on the exact, case-sensitive type string; a missing type or any other value ends
     * up in the exception below, e.g. "unknown type: null".
     */
    private RequirementCriterion<?> parseCriterion(Element criterionElement) {
        String type = criterionElement.getAttributeValue("type");
        if ("signal_strength".equals(type)) {
            return parseSignalStrengthCriterion(criterionElement);
        }
        if ("number_of_access_points".equals(type)) {
            return parseNumberOfAccessPointsCriterion(criterionElement);
        }
        if ("signal_to_noise_ratio".equals(type)) {
            return parseSignalToNoiseRatioCriterion(criterionElement);
        }
        if ("interference".equals(type)) {
            return parseInterferenceCriterion(criterionElement);
        }
        if ("data_rate".equals(type)) {
            return parseDataRateCriterion(criterionElement);
        }
        throw new RuntimeException("unknown type: " + type);
    }

    /**
     * Reads the criterion's value attribute as a data rate in megabits per second. The function
     * attribute is upper-cased and passed to FunctionType.valueOf, so "at_least" becomes
     * "AT_LEAST" and a name with no matching constant throws IllegalArgumentException.
     */
    private RequirementCriterion<?> parseDataRateCriterion(
            Element criterionElement) {
        DataRate value = parseDataRateValue(criterionElement);
        FunctionType function = FunctionType.valueOf(functionAttribute(criterionElement)
                .toUpperCase());
        return new RequirementCriterion<DataRate>(new DataRateFunction(),
                DataRateLevelSpecification.create(function, value));
    }

    /**
     * Interference and signal strength share the same power-level threshold format; only the
     * measured function differs.
     */
    private RequirementCriterion<?> parseInterferenceCriterion(
            Element criterionElement) {
        return new RequirementCriterion<Power>(new InterferenceFunction(),
                parsePowerLevelSpecification(criterionElement));
    }

    /**
     * A signal-to-noise criterion needs two inputs. The first parameter child supplies the data
     * rate the function is evaluated for, and the criterion's own value and function attributes
     * give the decibel threshold.
     */
    private RequirementCriterion<Decibel> parseSignalToNoiseRatioCriterion(
            Element criterionElement) {
        return new RequirementCriterion<>(
                parseSignalToNoiseRatioFunction(criterionElement),
                parseSignalToNoiseRatioSpec(criterionElement));
    }

    private SignalToNoiseRatioFunction parseSignalToNoiseRatioFunction(
            Element criterionElement) {
        // get(0) requires at least one parameter child; further parameter children are ignored.
        Element parameterElement = criterionElement
                .getChildElements("parameter").get(0);
        return new SignalToNoiseRatioFunction(
                parseDataRateValue(parameterElement));
    }

    /**
     * Works on any element with a numeric value attribute; for example, value="54" gives a rate of
     * 54 megabits per second.
     */
    private DataRate parseDataRateValue(Element parameterElement) {
        return DataRate
                .megaBitsPerSecond(doubleValueAttribute(parameterElement));
    }

    private DecibelLevelSpecification parseSignalToNoiseRatioSpec(
            Element criterionElement) {
        // The threshold may be fractional, e.g. value="12.5", because it is read as a double.
        Decibel value = new Decibel(doubleValueAttribute(criterionElement));
        FunctionType function = FunctionType
                .valueOf(functionAttribute(criterionElement).toUpperCase());
        return DecibelLevelSpecification.create(function, value);
    }

    private RequirementCriterion<Power> parseSignalStrengthCriterion(
            Element criterionElement) {
        return new RequirementCriterion<Power>(new SignalStrengthFunction(),
                parsePowerLevelSpecification(criterionElement));
    }

    /**
     * Example: a criterion with function="at_least" and value="2", whose first parameter has
     * function="at_least" and value="-70", yields a function counting access points at -70 dBm and
     * a count specification built from "AT_LEAST" and 2.
     */
    private RequirementCriterion<Integer> parseNumberOfAccessPointsCriterion(
            Element criterionElement) {
        return new RequirementCriterion<>(
                parseNumberOfAccessPointsFunction(criterionElement),
                parseNumberOfAccessPointsSpec(criterionElement));
    }

    private NumberOfAccessPointsFunction parseNumberOfAccessPointsFunction(
            Element criterionElement) {
        Elements parameterList = criterionElement
                .getChildElements("parameter");
        // Only the first parameter child is used, and it must exist.
        Element parameterElement = parameterList.get(0);
        Power powerValue = parsePowerValue(parameterElement);
        // The parameter's function is compared case-insensitively with AT_LEAST and rejected
        // otherwise; it is checked but not stored, since the function object only receives the
        // power level.
        if (!"AT_LEAST".equals(functionAttribute(parameterElement)
                .toUpperCase())) {
            throw new IllegalArgumentException(
                    "false assumption: we have upper bounds for signal strengths here");
        }
        return new NumberOfAccessPointsFunction(powerValue);
    }

    private CriterionSpecification<Integer> parseNumberOfAccessPointsSpec(
            Element criterionElement) {
        // The count must be a whole number; Integer.valueOf rejects "2.0".
        int value = integerValueAttribute(criterionElement);
        FunctionType functionType = FunctionType
                .valueOf(functionAttribute(criterionElement).toUpperCase());
        return AccessPointCountSpecification.create(functionType, value);
    }

    /**
     * Shared by the signal strength and interference criteria: a whole-number dBm value plus a
     * function name resolved the same way as for the other criteria.
     */
    private PowerLevelSpecification parsePowerLevelSpecification(
            Element criterionElement) {
        Power powerValue = parsePowerValue(criterionElement);
        FunctionType function = FunctionType
                .valueOf(functionAttribute(criterionElement).toUpperCase());
        return PowerLevelSpecification.create(powerValue, function);
    }

    private int integerValueAttribute(Element element) {
        return Integer.valueOf(element.getAttributeValue("value"));
    }

    private double doubleValueAttribute(Element element) {
        return Double.valueOf(element.getAttributeValue("value"));
    }

    private String nameAttribute(Element element) {
        return element.getAttributeValue("name");
    }

    private String functionAttribute(Element criterionElement) {
        return criterionElement.getAttributeValue("function");
    }

    /**
     * Boolean.parseBoolean returns true only for "true" in any letter case; a missing attribute or
     * any other text counts as not default.
     */
    private boolean defaultAttribute(Element requirement) {
        String defaultStr = requirement.getAttributeValue("default");
        return Boolean.parseBoolean(defaultStr);
    }

    /**
     * The value must be an integer number of dBm, so "-70" works while "-70.5" throws
     * NumberFormatException.
     */
    private Power parsePowerValue(Element element) {
        String powerLevelValue = element.getAttributeValue("value");
        return Power.dBm(Integer.valueOf(powerLevelValue));
    }

    /**
     * @return true if a default requirement is defined in the parsed contents.
     */
    public boolean hasDefault() {
        // Meaningful only after parseRequirements; before that it returns false.
        return defaultRequirement != null;
    }

    /**
     * @return the requirement that is marked as default in the parsed contents.
     */
    public Requirement getDefaultRequirement() {
        // Null when parseRequirements has not run or no requirement was marked default.
        return defaultRequirement;
    }
}
