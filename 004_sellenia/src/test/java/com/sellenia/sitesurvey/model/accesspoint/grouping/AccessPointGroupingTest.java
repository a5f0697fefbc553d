package com.sellenia.sitesurvey.model.accesspoint.grouping;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.sellenia.sitesurvey.model.DefaultSiteSurveyDomain;
import com.sellenia.sitesurvey.model.accesspoint.AccessPointMeasurement;
import com.sellenia.sitesurvey.model.accesspoint.AccessPointMeasurementBuilder;
import com.sellenia.sitesurvey.model.accesspoint.AccessPointReplacementInfo;
import com.sellenia.sitesurvey.model.accesspoint.CompositeAccessPoint;
import com.sellenia.sitesurvey.model.map.selection.ActiveMapSelection;
import com.sellenia.sitesurvey.service.accesspoint.AccessPointFilterSpecificationFactory;
import com.sellenia.sitesurvey.service.accesspoint.AccessPointReplacementResolver;
import com.sellenia.sitesurvey.service.accesspoint.AccessPointService;
import com.sellenia.sitesurvey.service.accesspoint.ResetMeasurementGroupsCommand;
import com.sellenia.sitesurvey.ui.accesspoint.CompositeAccessPointsBoxGroupModelBinding;
import com.sellenia.sitesurvey.ui.accesspoint.list.BoxGroup;
import com.sellenia.sitesurvey.units.LengthUnitSelection;
import com.sellenia.survey.model.map.Map;
import com.sellenia.wifi.Channel;
import com.sellenia.wifi.MACAddress;
import com.sellenia.wifi.Network;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.prefs.Preferences;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** How measured BSSIDs are grouped into radios and access points when a survey is assigned. */
class AccessPointGroupingTest {

    private DefaultSiteSurveyDomain domain;
    private AccessPointService service;

    @BeforeEach
    void createService() {
        domain = new DefaultSiteSurveyDomain();
        service = new AccessPointService(domain.getCompositeAccessPointRepository(), domain.getAntennaTypeRepository(),
                domain.getMyAccessPointsGroup(), domain.getSurveyRepository());
    }

    private CompositeAccessPoint assign(String mac, String ssid) {
        AccessPointMeasurement m = new AccessPointMeasurementBuilder(MACAddress.parse(mac), new Network(ssid), Channel.fromNumber(6)).build();
        return service.assignToAccessPoint(m);
    }

    @Test
    void virtualBssidsOfOneVendorRadioShareAnAccessPoint() {
        // Siemens (00:01:E3) numbers the virtual BSSIDs of a radio in the last hex digit, 0-7 for one radio.
        CompositeAccessPoint first = assign("00:01:E3:00:00:11", "corp");
        assertSame(first, assign("00:01:E3:00:00:12", "guest"));
        assertSame(first, assign("00:01:E3:00:00:11", "corp"));
        assertEquals(1, first.getRadioCount());
        assertEquals(2, first.listBssIdValues().size());
        // 8-15 is the other radio, and another base MAC is another access point
        assign("00:01:E3:00:00:19", "corp");
        assign("00:01:E3:00:00:21", "corp");
        assertEquals(3, domain.getCompositeAccessPointRepository().size());
    }

    @Test
    void unknownVendorsAndSwitchedOffLogicsKeepBssidsApart() {
        assign("00:11:22:00:00:11", "corp");
        assign("00:11:22:00:00:12", "corp");
        assertEquals(2, domain.getCompositeAccessPointRepository().size());

        service.getGroupingLogicFactory().useNoLogic();
        assign("00:01:E3:00:00:11", "corp");
        assign("00:01:E3:00:00:12", "corp");
        assertEquals(4, domain.getCompositeAccessPointRepository().size());
    }

    @Test
    void turningGroupingOffListsTheGroupedAccessPointAsTwoEvenWhileASearchIsTyped() throws Exception {
        CompositeAccessPointsBoxGroupModelBinding binding = new CompositeAccessPointsBoxGroupModelBinding(service,
                domain.getMapRepository(), new ActiveMapSelection(), new LengthUnitSelection(Preferences.userRoot()));
        binding.start();
        assign("00:0c:e6:00:00:02", "corp");
        assign("00:0c:e6:00:00:05", "corp");
        assign("00:11:22:00:00:01", "corp");
        AccessPointFilterSpecificationFactory search = new AccessPointFilterSpecificationFactory(domain.getMyAccessPointsGroup());
        service.setFilter(search.createSpecification("00:11"));
        // Grouping options with automatic grouping unticked, confirmed; then the search is cleared.
        service.getGroupingLogicFactory().useNoLogic();
        new ResetMeasurementGroupsCommand(service).execute();
        service.setFilter(search.createSpecification(""));

        Set<CompositeAccessPoint> listed = new HashSet<CompositeAccessPoint>();
        for (BoxGroup<Map, CompositeAccessPoint> group : binding.getBoxGroupModel().listGroups()) {
            listed.addAll(group.listElements());
        }
        assertEquals(3, listed.size());
        assertEquals(new HashSet<CompositeAccessPoint>(domain.getCompositeAccessPointRepository().listAll()), listed);
    }

    @Test
    void replacedAccessPointKeepsTheVirtualBssidNumberOnItsNewBaseMac() {
        // Replacement dialog: 00:0b:07:12:45:4x replaced by 00:0b:07:12:65:6x, the last hex digit numbering the BSSIDs
        AccessPointReplacementResolver resolver = new AccessPointReplacementResolver(Arrays.asList(
                new AccessPointReplacementInfo(MACAddress.parse("00:0b:07:12:45:41"), MACAddress.parse("00:0b:07:12:65:65"), 0xFFFFFFFFFFF0L),
                new AccessPointReplacementInfo(MACAddress.parse("00:0b:07:00:00:13"), MACAddress.parse("00:0b:07:00:00:13"), 0xFFFFFFFFFFF0L)));
        assertEquals(MACAddress.parse("00:0b:07:12:65:63"), resolver.getEffectiveMac(MACAddress.parse("00:0b:07:12:45:43")));
        assertEquals(MACAddress.parse("00:0b:07:12:65:6f"), resolver.getEffectiveMac(MACAddress.parse("00:0b:07:12:45:4f")));
        // a MAC mapped to itself, as a new entry of the dialog is, stays itself
        assertEquals(MACAddress.parse("00:0b:07:00:00:1a"), resolver.getEffectiveMac(MACAddress.parse("00:0b:07:00:00:1a")));
        assertEquals(MACAddress.parse("00:0b:07:00:00:99"), resolver.getEffectiveMac(MACAddress.parse("00:0b:07:00:00:99")));
    }
}
