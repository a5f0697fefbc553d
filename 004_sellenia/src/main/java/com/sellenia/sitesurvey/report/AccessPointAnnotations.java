/*
 * Collects two lookups for a report: a row-number label for each composite access point and a
 * paint for each radio access point. Both maps are LinkedHashMaps, so listAccessPoints and the
 * returned views keep insertion order. Adding an existing key again replaces its value without
 * moving its position. The getters return read-only views that still reflect later additions.
 */
package com.sellenia.sitesurvey.report;

import com.sellenia.sitesurvey.model.accesspoint.AccessPoint;
import com.sellenia.sitesurvey.model.accesspoint.CompositeAccessPoint;

import java.awt.Paint;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public
class AccessPointAnnotations {
    private final Map<CompositeAccessPoint, Integer> apRowNumbers = 
            new LinkedHashMap<CompositeAccessPoint, Integer>();
    private final Map<AccessPoint, Paint> radioPaints = new LinkedHashMap<AccessPoint, Paint>();

        public void addRadioWithPaint(final AccessPoint radio, final Paint paint) {
            radioPaints.put(radio, paint);
        }

        
        public void addAccessPointWithIndexLabel(final CompositeAccessPoint ap, int label) {
            apRowNumbers.put(ap, label);
        }
        
        
        public Map<CompositeAccessPoint, Integer> getAccessPointRowNumbers() {
            return Collections.unmodifiableMap(apRowNumbers);
        }
        
        
        public Map<AccessPoint, Paint> getAccessPointPaints() {
            return Collections.unmodifiableMap(radioPaints);
        }


        public boolean containsAccessPoint(CompositeAccessPoint ap) {
            return apRowNumbers.containsKey(ap);
        }


        public List<CompositeAccessPoint> listAccessPoints() {
            // Returns a new list, so callers can change it without touching the map.
            return new ArrayList<CompositeAccessPoint>(apRowNumbers.keySet());
        }
    }
