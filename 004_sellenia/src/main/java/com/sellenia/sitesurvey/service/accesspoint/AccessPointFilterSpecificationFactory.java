package com.sellenia.sitesurvey.service.accesspoint;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import com.sellenia.commons.specification.AndSpecification;
import com.sellenia.commons.specification.FixedBooleanSpecification;
import com.sellenia.commons.specification.Specification;
import com.sellenia.sitesurvey.model.AccessPointsGroup;
import com.sellenia.sitesurvey.model.accesspoint.AccessPoint;
import com.sellenia.sitesurvey.model.accesspoint.AccessPointMeasurement;
import com.sellenia.sitesurvey.model.accesspoint.CompositeAccessPoint;
import com.sellenia.wifi.MACAddress;

/**
 * Turns the text of the access point search field into a filter. Each word of the text must match
 * (ignoring case) the access point's name or description, one of its BSSIDs, network names or
 * channel numbers; the word "my" matches the user's own access points. Empty text matches all.
 */
public class AccessPointFilterSpecificationFactory {

    static final String MY_KEYWORD = "my";

    private final AccessPointsGroup myAccessPointsGroup;

    public AccessPointFilterSpecificationFactory(AccessPointsGroup myAccessPointsGroup) {
        this.myAccessPointsGroup = myAccessPointsGroup;
    }

    public Specification<AccessPoint> createSpecification(String text) {
        if (text == null || text.trim().length() == 0) {
            return FixedBooleanSpecification.alwaysMatch();
        }
        List<Specification<AccessPoint>> specifications = new ArrayList<Specification<AccessPoint>>();
        for (String word : text.trim().split("\\s+")) {
            specifications.add(createWordSpecification(word.toLowerCase(Locale.ENGLISH)));
        }
        return new AndSpecification<AccessPoint>(specifications);
    }

    private Specification<AccessPoint> createWordSpecification(final String word) {
        return new Specification<AccessPoint>() {
            @Override
            public boolean matches(AccessPoint radio) {
                if (MY_KEYWORD.equals(word)) {
                    return radio.getOwner() != null && myAccessPointsGroup.contains(radio.getOwner());
                }
                return matchesText(radio, word);
            }
        };
    }

    private static boolean contains(String text, String word) {
        return text != null && text.toLowerCase(Locale.ENGLISH).contains(word);
    }

    private static boolean matchesText(AccessPoint radio, String word) {
        CompositeAccessPoint owner = radio.getOwner();
        if (owner != null && (contains(owner.getName(), word) || contains(owner.getDescription(), word))) {
            return true;
        }
        for (MACAddress mac : radio.listBssIdValues()) {
            if (contains(mac.toString(), word)) {
                return true;
            }
        }
        for (AccessPointMeasurement measurement : radio.listAccessPointMeasurements()) {
            if (measurement.getNetwork() != null && contains(measurement.getNetwork().getSsid(), word)) {
                return true;
            }
        }
        return word.equals(radio.getChannel().toString());
    }
}
