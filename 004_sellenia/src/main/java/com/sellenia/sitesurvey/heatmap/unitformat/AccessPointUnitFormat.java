/*
 * Turns a heatmap bin value into an access point label. The value is truncated to a long index,
 * remapped through apIdMap if the map has that key, and looked up as an ID in the radio IdManager.
 * Simulated access points get only their owner's name. Any other access point gets the owner name,
 * an HTML line break and MultiLineFormatter's MAC and network tooltip text. Only describe(double)
 * and describeVerbosely produce text; the other Level-based methods and getSuffix return empty
 * strings.
 */
package com.sellenia.sitesurvey.heatmap.unitformat;

import com.sellenia.sitesurvey.heatmap.levels.Level;
import com.sellenia.sitesurvey.heatmap.levels.UnitFormat;
import com.sellenia.sitesurvey.model.accesspoint.AccessPoint;
import com.sellenia.sitesurvey.model.accesspoint.DefaultAccessPoint;
import com.sellenia.sitesurvey.model.accesspoint.DefaultSimulatedAccessPoint;
import com.sellenia.sitesurvey.project.idmanager.IdManager;
import com.sellenia.sitesurvey.ui.accesspoint.grouping.TrivialReplacedMacResolver;
import com.sellenia.sitesurvey.ui.accesspoint.list.MultiLineFormatter;
import com.sellenia.survey.model.entity.ID;

import java.util.Collections;
import java.util.Map;

public class AccessPointUnitFormat implements UnitFormat {
    /**
     * Maps bin index to access point id; an index with no entry is used as the id unchanged.
     */
    private final Map<Long, Long> apIdMap;
    private final IdManager<AccessPoint> radioIdManager;

    public AccessPointUnitFormat(IdManager<AccessPoint> radioIdManager) {
        // With an empty map, every bin index is taken directly as the id.
        this(Collections.<Long, Long>emptyMap(), radioIdManager);
    }

    public AccessPointUnitFormat(Map<Long, Long> apIdMap, IdManager<AccessPoint> radioIdManager) {
        this.apIdMap = apIdMap;
        this.radioIdManager = radioIdManager;
    }

    public String getSuffix() {
        return "";
    }

    public String describeVerbosely(Level level) {
        // A level's low bound is treated as the bin index.
        return describe(level.lowBound());
    }

    public String describeUpperBound(Level level) {
        return "";
    }

    public String describeLowerBound(Level level) {
        return "";
    }

    public String describe(double value) {
        return describeApWithId(value);
    }

    public String describe(Level level) {
        return "";
    }

    private String describeApWithId(double lowBound) {
        AccessPoint ap = getRadioAtHeatmapBin(lowBound);
        // An index with no registered radio yields an empty label.
        if (ap == null) {
            return "";
        }
        // Checked before formattedHtmlMacFor, whose cast to DefaultAccessPoint is reached only by
        // non-simulated access points.
        if (ap instanceof DefaultSimulatedAccessPoint) {
            return ap.getOwner().getName();
        }
        return ap.getOwner().getName() + formattedHtmlMacFor(ap);
    }

    public AccessPoint getRadioAtHeatmapBin(double lowBound) {
        ID id = idForIndexedAp((long) lowBound);
        return radioIdManager.getObject(id.toLong());
    }

    public ID idForIndexedAp(double lowBound) {
        // Example: 3.7 truncates to 3; with a map entry 3 to 42 the result is ID 42, and without
        // one it is ID 3.
        long index = (long) lowBound;
        if (apIdMap.containsKey(index)) {
            index = apIdMap.get(index);
        }
        return new ID(index);
    }

    private String formattedHtmlMacFor(AccessPoint ap) {
        // The break tag puts the MAC and network text on its own line when the label is rendered
        // as HTML.
        return "<br>"
                + new MultiLineFormatter(
                        (DefaultAccessPoint) ap,
                        TrivialReplacedMacResolver.INSTANCE)
                    .getCombinedMacAndNetworkToolTip();
    }
}
