package com.sellenia.routing;

import org.apache.avalon.framework.configuration.Configuration;
import org.apache.avalon.framework.configuration.ConfigurationException;

/**
 * Configuration container for survey matching parameters.
 *
 * <p>Holds probability floors, value evidence parameters, lookup file and
 * debug directory paths, NA-handling thresholds, and infrared settings.</p>
 *
 * <h3>Read from configuration</h3>
 * <pre>
 * &lt;minProb&gt;0.1&lt;/minProb&gt;
 * &lt;minNaProb&gt;0.1&lt;/minNaProb&gt;
 * &lt;obsProbExponent&gt;1.0&lt;/obsProbExponent&gt;
 * &lt;valueEvidence min="0.75" max="2.0" limit="0.6" shape="0.333"/&gt;
 * &lt;matchLookupFile&gt;lookup.dat&lt;/matchLookupFile&gt;
 * &lt;matchDebugDir&gt;...&lt;/matchDebugDir&gt;
 * &lt;priorNaBelief&gt;0.75&lt;/priorNaBelief&gt;
 * &lt;obsNaThreshold&gt;-85&lt;/obsNaThreshold&gt;
 * &lt;obsNaMaxProb&gt;0.8&lt;/obsNaMaxProb&gt;
 * &lt;obsNaProbHalfing&gt;40.0&lt;/obsNaProbHalfing&gt;
 * &lt;calNaThreshold&gt;-95&lt;/calNaThreshold&gt;
 * &lt;calNaMaxProb&gt;0.4&lt;/calNaMaxProb&gt;
 * &lt;calNaProbHalfing&gt;10.0&lt;/calNaProbHalfing&gt;
 * &lt;useNaThresholds&gt;false&lt;/useNaThresholds&gt;
 * &lt;infrared&gt;...&lt;/infrared&gt;
 * </pre>
 *
 * <p>The values shown are the defaults; {@code matchDebugDir} defaults to
 * {@code null}.</p>
 */
public class MatchConfig {
    float minProb;
    float minNaProb;
    float valueMin;
    float valueMax;
    float valueLimit;
    float valueShape;
    float priorNaBelief;
    int obsNaThreshold;
    float obsNaMaxProb;
    /**
     * Read from the key obsNaProbHalfing, spelled with an f. calNaProbHalving likewise uses
     * calNaProbHalfing, and renaming either key would stop existing configurations from being
     * read.
     */
    float obsNaProbHalving;
    int calNaThreshold;
    float calNaMaxProb;
    float calNaProbHalving;
    float obsProbExponent;
    boolean useNaThresholds;
    String matchLookupFile;
    String matchDebugDir;
    /**
     * Stays null until readConfiguration runs, because the constructor does not set it.
     */
    ObservationWeights infrared;

    public MatchConfig() {
        this.minProb = 0.1f;
        this.minNaProb = 0.1f;
        this.valueMin = 0.75f;
        this.valueMax = 2.0f;
        this.valueLimit = 0.6f;
        this.valueShape = 0.333f;
        this.priorNaBelief = 0.75f;
        this.obsNaThreshold = -85;
        this.obsNaMaxProb = 0.8f;
        this.obsNaProbHalving = 40.0f;
        this.calNaThreshold = -95;
        this.calNaMaxProb = 0.4f;
        this.calNaProbHalving = 10.0f;
        this.obsProbExponent = 1.0f;
        this.useNaThresholds = false;
        this.matchLookupFile = "lookup.dat";
        // Null means no debug directory, and it stays null when the child is absent.
        this.matchDebugDir = null;
    }

    /**
     * Reads the parameters from the child nodes of the given configuration,
     * keeping the current values as defaults, and creates the infrared
     * settings from the {@code "infrared"} child.
     *
     * @param configuration  the configuration node
     * @throws ConfigurationException if a value cannot be read
     */
    public void readConfiguration(Configuration configuration)
            throws ConfigurationException {
        // Each read falls back to the current field value, so a missing child keeps the default or
        // an earlier value.
        this.minProb = configuration.getChild("minProb")
                .getValueAsFloat(this.minProb);
        this.minNaProb = configuration.getChild("minNaProb")
                .getValueAsFloat(this.minNaProb);
        this.obsProbExponent = configuration
                .getChild("obsProbExponent")
                .getValueAsFloat(this.obsProbExponent);
        // getChild returns an empty node when the child is absent, so the attribute reads below
        // fall back to the current values.
        Configuration valueEvidence = configuration
                .getChild("valueEvidence");
        this.valueMin =
                valueEvidence.getAttributeAsFloat("min", this.valueMin);
        this.valueMax =
                valueEvidence.getAttributeAsFloat("max", this.valueMax);
        this.valueLimit = valueEvidence.getAttributeAsFloat("limit",
                this.valueLimit);
        this.valueShape = valueEvidence.getAttributeAsFloat("shape",
                this.valueShape);
        this.matchLookupFile = configuration.getChild("matchLookupFile")
                .getValue(this.matchLookupFile);
        this.matchDebugDir = configuration.getChild("matchDebugDir")
                .getValue(this.matchDebugDir);
        this.priorNaBelief = configuration
                .getChild("priorNaBelief")
                .getValueAsFloat(this.priorNaBelief);
        this.obsNaThreshold = configuration
                .getChild("obsNaThreshold")
                .getValueAsInteger(this.obsNaThreshold);
        this.obsNaMaxProb = configuration
                .getChild("obsNaMaxProb")
                .getValueAsFloat(this.obsNaMaxProb);
        this.obsNaProbHalving = configuration
                .getChild("obsNaProbHalfing")
                .getValueAsFloat(this.obsNaProbHalving);
        this.calNaThreshold = configuration
                .getChild("calNaThreshold")
                .getValueAsInteger(this.calNaThreshold);
        this.calNaMaxProb = configuration
                .getChild("calNaMaxProb")
                .getValueAsFloat(this.calNaMaxProb);
        this.calNaProbHalving = configuration
                .getChild("calNaProbHalfing")
                .getValueAsFloat(this.calNaProbHalving);
        this.useNaThresholds = configuration
                .getChild("useNaThresholds")
                .getValueAsBoolean(this.useNaThresholds);
        // Always replaced, even when there is no infrared child, since getChild then yields an
        // empty node.
        this.infrared =
                new ObservationWeights(configuration
                        .getChild("infrared"));
    }
}
